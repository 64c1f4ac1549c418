package solid.ren.skinlibrary;

import android.content.Context;

/**
 * Stand-in for the solid.ren skin library (not served by Maven Central): which skin is applied,
 * kept as the skin file's name in the preferences file "skin"; DEFAULT_SKIN means none.
 */
public class SkinConfig {
    public static final String DEFAULT_SKIN = "skin_default";
    static final String PREFS = "skin";
    static final String KEY_CUSTOM_SKIN_PATH = "skin_custom_path";

    public static String getCustomSkinPath(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CUSTOM_SKIN_PATH, DEFAULT_SKIN);
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }

    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CUSTOM_SKIN_PATH, path).commit();
    }
}
