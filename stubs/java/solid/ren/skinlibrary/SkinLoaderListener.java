package solid.ren.skinlibrary;

/**
 * Stand-in for the solid.ren skin library (not served by Maven Central): the progress of
 * SkinManager.loadSkinFromUrl, reported on the main thread.
 */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int progress);
}
