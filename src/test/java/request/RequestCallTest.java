/*
 * Runs the request builders against the stub server. A GET with a q parameter is executed
 * synchronously, then two downloads are queued with a FileCallback subclass that records progress
 * fractions and either the saved file or the error. The test thread polls and idles the main
 * looper until both callbacks have reported, then compares the saved bytes with the server's
 * source file.
 */
package request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.data.app.EasyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import builder.GetRequestBuilder;
import callback.FileCallback;
import okhttp3.Call;
import okhttp3.Response;
import stubserver.ContentServer;

/** The request layer: a GET built with its parameters, run directly or queued with a download callback. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallTest {

    @Test
    public void getRequestFetchesAndFileCallbackSavesTheDownloadWithProgress() throws Exception {
        String base = ContentServer.start();
        ContentServer.REQUESTS.clear();
        // build().execute(null) gives an OkHttp Call whose execute runs on this thread;
        // try-with-resources closes the response.
        try (Response response = new GetRequestBuilder().url(base + "/accuweather.com/locations/v1/cities/autocomplete")
                .addParam("q", "Ca").build().execute(null).execute()) {
            String body = response.body().string();
            // The reply must include Cairo and leave out London for the prefix Ca.
            assertTrue(body, body.contains("\"Cairo\"") && !body.contains("London"));
        }
        // The recorded path shows that addParam appended q=Ca as the query string.
        assertTrue(ContentServer.REQUESTS.contains("/accuweather.com/locations/v1/cities/autocomplete?q=Ca"));

        File dir = new File(EasyController.getInstance().getCacheDir(), "downloads");
        List<Float> progress = new ArrayList<>();
        List<Object> results = new ArrayList<>();
        // A local class, so the callbacks can add to the test's lists: results gets the File on
        // success or the Exception on error.
        class Download extends FileCallback {
            Download(String name) {
                super(dir.getPath(), name);
            }

            @Override
            public void onProgress(float fraction, long total, int id) {
                progress.add(fraction);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                results.add(e);
            }

            @Override
            public void onSuccess(File file, int id) {
                results.add(file);
            }
        }
        new GetRequestBuilder().url(base + "/splash1.png").build().enqueue(new Download("splash.png"));
        new GetRequestBuilder().url(base + "/missing.png").build().enqueue(new Download("missing.png"));
        // Up to 200 rounds of 25 ms, about five seconds, each idling the main looper so callbacks
        // posted to it run, until both downloads have reported.
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = (File) results.stream().filter(r -> r instanceof File).findFirst().get();
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.DATA, "files/splash1.png").toPath()), Files.readAllBytes(saved.toPath()));
        // The last reported fraction must be exactly 1, so progress reached the full length.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertTrue(results.stream().anyMatch(r -> r instanceof Exception));
        // The failed download must leave no file under its name.
        assertTrue(!new File(dir, "missing.png").exists());
    }
}
