package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The remote config: GET /remote_config_*.xml answers the file of that name under
 * stubs/data/remoteconfig (a defaultsMap of key, value and type entries), 404 for another name.
 */
class RemoteConfigRoutes implements ContentServer.Route {
    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!name.startsWith("remote_config_") || !name.endsWith(".xml")) {
            return false;
        }
        if (new File(new File(ContentServer.DATA, "remoteconfig"), name).isFile()) {
            request.reply(200, "text/xml; charset=utf-8", ContentServer.read("remoteconfig/" + name).getBytes(StandardCharsets.UTF_8));
        } else {
            request.reply(404, "text/plain", "no such config".getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }
}
