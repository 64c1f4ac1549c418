/*
 * Walks up to four screens from the launch intent. Each activity is built and given about five
 * seconds of real time with looper idling, then reported by show. Six seconds of looper time
 * follow so it can start the next activity, whose class is loaded by name from the started intent.
 * The walk stops early when nothing more is started or the intent names no component. show prints
 * the visible text, gathered depth-first by collect, and draws the decor view into a bitmap; the
 * native graphics mode makes that drawing produce real pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.SplashCommonActivity;
import com.common.data.app.EasyController;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ContentServer;

/**
 * The start command (see README): launches the launcher activity with the content server running,
 * follows the app to its main screen, prints each screen's visible text and saves a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Runs before Robolectric creates the application, whose remote config loader reads the server's address. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Prints the base address that start returns, so the run's output shows where the server
        // is listening.
        System.out.println("content server: " + ContentServer.start());
    }

    @Test
    public void start() throws Exception {
        // Uses the launch intent the package manager reports, so the first screen receives the
        // same intent a launcher would send.
        Intent intent = EasyController.getInstance().getPackageManager()
                .getLaunchIntentForPackage(EasyController.getInstance().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashCommonActivity.class, intent).setup().get();
        for (int screen = 1; activity != null && screen <= 4; screen++) {
            // Fifty rounds of 100 ms real sleep plus looper idling, about five seconds, let
            // background work finish before the screen is captured.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(screen, activity);
            // Six seconds of looper time let timed transitions fire before the next started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The class is looked up by name and must be an Activity subclass, otherwise
            // asSubclass throws ClassCastException.
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== screen " + screen + ": " + activity.getClass().getName());
        System.out.print(text);
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by screen number and simple class name, for example
        // 1-SplashCommonActivity.png, relative to the working directory.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; the result of mkdirs is ignored when the folder
        // already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text
        // never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, and each text gets its own line indented by three spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
