package stubserver;

import java.io.IOException;

/**
 * The suggested-app images of the settings list: GET .../getSuggestUrl/ answers
 * stubs/data/suggest/list.json with each image name made a full address on this server.
 */
class SuggestRoutes implements ContentServer.Route {
    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        if (!request.path.startsWith("/getSuggestUrl")) {
            return false;
        }
        String base = System.getProperty("edge.server") + "/suggest/";
        request.json(ContentServer.read("suggest/list.json").replace("\"url\":\"", "\"url\":\"" + base));
        return true;
    }
}
