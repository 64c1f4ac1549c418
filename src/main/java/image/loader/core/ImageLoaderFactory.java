/*
 * A singleton wrapper over Glide and the shared OkHttp client. The display, displayImage, load and
 * loadImage methods all come down to one Glide load into the view. displayImageFromServers calls
 * itself across a list of base addresses until one load succeeds. download streams a URL to a file
 * on its own thread and posts the outcome to the main thread.
 */
package image.loader.core;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.lib_glide.support2.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import network.api.data.request.ApiService;
import okhttp3.Request;
import okhttp3.Response;

/** The app's image loader: shows a picture from a URL or a resource in an ImageView (Glide). */
public class ImageLoaderFactory {

    private static final ImageLoaderFactory INSTANCE = new ImageLoaderFactory();

    public static ImageLoaderFactory getInstance() {
        return INSTANCE;
    }

    public void display(String url, ImageView imageView) {
        // Glide.with takes the view's context, so the request follows that context's lifecycle.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    public void display(ImageView imageView, int resId) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public void loadImage(ImageView imageView, int resId) {
        display(imageView, resId);
    }

    public void load(String url, ImageView imageView) {
        display(url, imageView);
    }

    /** Shows servers[0] + path, trying the next server whenever one fails. */
    public void displayImageFromServers(final String[] servers, final String path, final ImageView imageView) {
        displayFromServer(servers, 0, path, imageView);
    }

    private void displayFromServer(final String[] servers, final int index, final String path, final ImageView imageView) {
        // Ends the chain once every server has failed; an empty array loads nothing at all.
        if (index >= servers.length) {
            return;
        }
        // Example: servers {"a/", "b/"} with path "x.png" tries a/x.png, then b/x.png on failure,
        // then stops at index 2.
        Glide.with(imageView.getContext()).load(servers[index] + path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The next request is posted so it starts after Glide finishes this failure
                // callback. Returning true keeps Glide from applying its own failure handling to
                // the target.
                imageView.post(() -> displayFromServer(servers, index + 1, path, imageView));
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into the view as usual.
                return false;
            }
        }).into(imageView);
    }

    /** Saves the file at url as target, then reports on the main thread. */
    public void download(final String url, final File target, final DownloadCallback<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // execute blocks, which is why it runs on the new thread and not on the caller's.
            // try-with-resources closes the response on every path.
            try (Response response = ApiService.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status reaches onError as an IOException such as "HTTP 404".
                    throw new java.io.IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // Runs after both streams are closed, so the file is fully written by the time
                // onSuccess sees it.
                main.post(() -> callback.onSuccess(target));
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }).start();
    }
}
