package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The music charts and songs (stubs/data/music/charts.json).
 * GET .../getMusicURL/ answers the charts, only those whose name holds the query "name" when the
 * request carries one; "{server}" in the data becomes this server's address.
 * GET .../getDefaultServer/ID#COUNT#Title.ext (the app's server-side song link) answers the audio
 * file of the song with that id; other ids are left to the later routes.
 */
class MusicRoutes implements ContentServer.Route {
    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        if (request.path.startsWith("/getMusicURL")) {
            JsonArray charts = charts();
            JsonArray answer = new JsonArray();
            String name = request.query.get("name");
            for (JsonElement chart : charts) {
                String chartName = chart.getAsJsonObject().getAsJsonObject("billboard").get("name").getAsString();
                if (name == null || chartName.toLowerCase().contains(name.toLowerCase())) {
                    answer.add(chart);
                }
            }
            request.json(answer.toString());
            return true;
        }
        if (request.path.startsWith("/getDefaultServer/")) {
            String file = request.path.substring("/getDefaultServer/".length());
            String id = file.split("#")[0];
            for (JsonElement chart : charts()) {
                for (JsonElement song : chart.getAsJsonObject().getAsJsonArray("song_list")) {
                    JsonObject s = song.getAsJsonObject();
                    if (s.get("i").getAsString().equals(id)) {
                        File audio = new File(new File(ContentServer.DATA, "files"), s.get("file").getAsString());
                        request.reply(200, "audio/x-wav", Files.readAllBytes(audio.toPath()));
                        return true;
                    }
                }
            }
            // Not a song of the charts: left to the later routes (the media hub's rings and videos).
            return false;
        }
        return false;
    }

    private static JsonArray charts() throws IOException {
        String text = ContentServer.read("music/charts.json").replace("{server}", System.getProperty("edge.server", ""));
        return JsonParser.parseString(text).getAsJsonArray();
    }
}
