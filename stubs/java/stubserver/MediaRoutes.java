package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The media hub's lists and files. GET .../getVideoURL/, getUhdURL/, getRingURL/,
 * getNotificationURL/ (category lists), getLiveWallpaperURL/ (live wallpaper groups) and
 * getEntertainmentXML/ (entertainment panels) answer stubs/data/media/*.json, narrowed to the
 * categories whose name contains the "category" parameter and to the items that contain the "q"
 * parameter when the request carries them. A picture, video or sound under a media path that has
 * no file of its own is answered with a placeholder of its kind from stubs/data/files (picked by
 * its name), so every listed item can be shown and played.
 */
class MediaRoutes implements ContentServer.Route {
    private static final String[][] LISTS = {
            {"/getVideoURL/", "media/videos.json"},
            {"/getUhdURL/", "media/uhd.json"},
            {"/getRingURL/", "media/rings.json"},
            {"/getNotificationURL/", "media/notifications.json"},
            {"/getLiveWallpaperURL/", "media/live.json"},
            {"/getEntertainmentXML/", "media/entertainment.json"},
    };

    private static final String[] MEDIA_PATHS = {"/getDefaultServer", "/getLiveWallpaperURL/", "/getUhd",
            "/getRingRawURL/", "/getNotificationRawURL/", "/getEntertainmentXML/", "/getSERVERIMAGE", "/getThemeUrl/"};

    @Override
    public boolean handle(ContentServer.Request request) throws IOException {
        for (String[] list : LISTS) {
            if (request.path.equals(list[0])) {
                request.json(filter(withBase(ContentServer.read(list[1])), request));
                return true;
            }
        }
        return placeholder(request);
    }

    /** Puts the server's own address where the data says {base}. */
    static String withBase(String json) {
        return json.replace("{base}", System.getProperty("edge.server"));
    }

    /** Keeps the categories named like "category" and, in them, the items containing "q". */
    private static String filter(String json, ContentServer.Request request) {
        String category = request.query.get("category");
        String q = request.query.get("q");
        if (category == null && q == null) {
            return json;
        }
        com.google.gson.JsonElement root = com.google.gson.JsonParser.parseString(json);
        com.google.gson.JsonArray groups = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("items");
        com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement element : groups) {
            com.google.gson.JsonObject group = element.getAsJsonObject();
            String name = group.has("name") ? group.get("name").getAsString() : group.has("title") ? group.get("title").getAsString() : group.get("key").getAsString();
            if (category != null && !name.toLowerCase().contains(category.toLowerCase())) {
                continue;
            }
            if (q != null && group.has("items") && group.get("items").isJsonPrimitive()) {
                StringBuilder items = new StringBuilder();
                for (String item : group.get("items").getAsString().split(" ")) {
                    if (item.toLowerCase().contains(q.toLowerCase())) {
                        items.append(items.length() == 0 ? "" : " ").append(item);
                    }
                }
                group.addProperty("items", items.toString());
            }
            kept.add(group);
        }
        if (root.isJsonArray()) {
            return kept.toString();
        }
        root.getAsJsonObject().add("items", kept);
        return root.toString();
    }

    /** Answers a media file that has no file of its own with a placeholder of its kind. */
    static boolean placeholder(ContentServer.Request request) throws IOException {
        boolean media = false;
        for (String prefix : MEDIA_PATHS) {
            media |= request.path.startsWith(prefix);
        }
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!media || new File(new File(ContentServer.DATA, "files"), name).isFile()) {
            return false;
        }
        String lower = name.toLowerCase();
        String file;
        String type;
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
            file = "media_image" + (Math.abs(name.hashCode()) % 3 + 1) + ".png";
            type = "image/png";
        } else if (lower.endsWith(".mp4")) {
            file = "media_clip.mp4";
            type = "video/mp4";
        } else if (lower.endsWith(".mp3") || lower.endsWith(".aac") || lower.endsWith(".wav")) {
            file = "media_tone.wav";
            type = "audio/wav";
        } else if (lower.endsWith(".skin")) {
            file = "media_theme.skin";
            type = "application/zip";
        } else {
            return false;
        }
        request.reply(200, type, Files.readAllBytes(new File(new File(ContentServer.DATA, "files"), file).toPath()));
        return true;
    }
}
