package stubserver;

import java.io.IOException;

/** The splash list: GET .../getSplashUrl/ answers stubs/data/splash/list.json. */
class SplashRoutes implements ContentServer.Route {
    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        if (!request.path.startsWith("/getSplashUrl")) {
            return false;
        }
        request.json(ContentServer.read("splash/list.json"));
        return true;
    }
}
