/*
 * Checks that a push message becomes a notification whose intent opens the screen its "type" field
 * names. The push helper builds a RemoteMessage, hands it to the service and returns notification
 * 0. The first test instead sends the push as a system broadcast, through a service binding
 * registered on the shadow application.
 */
package com.common.tool.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.Activity_Latest_Category_Fragment;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.weather.CitiesWeatherActivity;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;

/** A push message becomes a notification that opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own service.
     */
    private MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    /**
     * Reads its arguments as key, value pairs. The message is handled synchronously, and the
     * notification posted with id 0 is returned.
     */
    private Notification push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /**
     * Returns the intent saved in the notification's PendingIntent, which is the screen it opens.
     */
    private Intent opens(String... data) {
        return shadowOf(push(data).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushDeliveredByTheSystemReachesTheServiceAndPostsItsNotification() throws Exception {
        // As the system does: the service is bound when the library asks, the push comes as a broadcast.
        Application app = RuntimeEnvironment.getApplication();
        // Maps the service's component to its own binder, so the library's bind call reaches this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyFirebaseMessagingService.class),
                service.onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "1234").putExtra("google.message_id", "0:1").putExtra("type", "weather").putExtra("title", "Sunny");
        app.sendBroadcast(push);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 100 × 50 ms, idling the main looper, until a notification is posted.
        for (int i = 0; i < 100 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Sunny", shadowOf(posted).getContentTitle().toString());
        assertEquals(CitiesWeatherActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachTypeOpensItsScreenAndAMessageWithoutTypeTheMainScreen() {
        Notification weather = push("type", "weather", "title", "weather today", "body", "Sunny");
        assertEquals(CitiesWeatherActivity.class.getName(), shadowOf(weather.contentIntent).getSavedIntent().getComponent().getClassName());
        // The first letter of the title is capitalised: "weather today" becomes "Weather today".
        assertEquals("Weather today", shadowOf(weather).getContentTitle().toString());

        assertEquals(MusicActivity.class.getName(), opens("type", "music").getComponent().getClassName());
        // The music intent carries which = 1.
        assertEquals(1, opens("type", "music").getIntExtra("which", 0));
        // A video without an id opens the video list. With an id it opens the player and passes
        // that id as url.
        assertEquals(BadgeTabExampleActivity.class.getName(), opens("type", "video").getComponent().getClassName());
        Intent video = opens("type", "video", "id", "http://video.example/a.mp4");
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://video.example/a.mp4", video.getStringExtra("url"));
        // These four types open the edge screen and pass the type on unchanged.
        for (String type : new String[]{"web", "suggest", "rate", "advance"}) {
            Intent edge = opens("type", type, "id", "7");
            assertEquals(EdgeActivity.class.getName(), edge.getComponent().getClassName());
            assertEquals(type, edge.getStringExtra("type"));
        }
        // A theme push stores its id as the category id on RingtoneConfig before it opens the
        // category screen.
        assertEquals(Activity_CategoryItem_Theme.class.getName(), opens("type", "theme", "id", "42").getComponent().getClassName());
        assertEquals("42", RingtoneConfig.categoryId);
        // A ring push opens the main screen with the static showRings flag on RingtoneConfig set.
        assertEquals(NavigationDrawerMain.class.getName(), opens("type", "ring").getComponent().getClassName());
        assertEquals(true, RingtoneConfig.showRings);
        Intent wallpaper = opens("type", "wallpaper", "id", "3");
        assertEquals(NavigationDrawerMain.class.getName(), wallpaper.getComponent().getClassName());
        // A wallpaper push with id 3 makes the main screen show the latest-category fragment with
        // its pager on page 3.
        NavigationDrawerMain main = Robolectric.buildActivity(NavigationDrawerMain.class, wallpaper).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Activity_Latest_Category_Fragment);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.ac8)).getCurrentItem());

        // A message without a type opens the main screen.
        assertEquals(NavigationDrawerMain.class.getName(), opens("title", "Hello").getComponent().getClassName());
    }
}
