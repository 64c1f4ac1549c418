/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification whose
 * tap opens a screen chosen by the data payload. onMessageReceived reads the "type", "id", "title"
 * and "body" data keys and passes them to showNotification. showNotification maps the type to an
 * Intent, sometimes writing static RingtoneConfig fields first, and wraps that Intent in a
 * PendingIntent. localizeText swaps certain English words in the title and body for string
 * resources before they are shown. Both methods catch Exception and only log it, so a message that
 * fails yields no notification instead of a crash.
 */
package com.common.tool.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RingtoneConfig;
import com.common.tool.weather.CitiesWeatherActivity;
import com.example.lib_utils.CollectionUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.love_edge8.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A null message is dropped before any logging or notification.
        if (remoteMessage == null)
            return;

        try {
            // These are the defaults when there is no data payload: the empty type takes the
            // default branch, and the empty title and body give empty text. A payload that lacks a
            // key sets that value to null instead, which showNotification also handles.
            String type = "";
            String id = "";
            String title = "";
            String messageBody = "";
            // Check if message contains a data payload.
            Log.d(TAG, "From: " + remoteMessage.getFrom());

            // Only the data payload feeds the notification. A notification payload is logged
            // below, but its title and body are not used.
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());

                onPayloadReceived();
                Map<String, String> data = remoteMessage.getData();
                type = data.get("type");
                id = data.get("id");
                title = data.get("title");
                messageBody = data.get("body");
            }

            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            // Reached for every non-null message, so a message with neither payload still posts an
            // empty notification that opens NavigationDrawerMain.
            showNotification(type, id, title, messageBody);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception Happen");
        }
    }

    // Hook for data payloads; currently does nothing.
    private void onPayloadReceived() {
    }

    private void showNotification(String type, String id, String title, String messageBody) {

        try {
            Log.d(TAG, "type " + type);
            Log.d(TAG, "id " + id);
            Log.d(TAG, "title " + title);
            Log.d(TAG, "messageBody " + messageBody);

            // Every switch branch reassigns intent, so this first value is never the one used.
            Intent intent = new Intent(this, NavigationDrawerMain.class);
            // A data payload without a "type" key takes the default branch, like a message with
            // no data payload.
            switch (type == null ? "" : type) {
                case "wallpaper":
                    // Both wallpaper branches hide themes, rings, music and videos, and differ
                    // only in selectedTab. An empty id gives tab 2; otherwise the id is parsed, so
                    // id "3" gives tab 3. A non-numeric id makes parseInt throw after the four
                    // flags are already written, and the catch below then logs it with no
                    // notification posted.
                    if (TextUtils.isEmpty(id)) {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        // These static fields are written when the message arrives, not when the
                        // notification is tapped, so a later message can overwrite them before the
                        // tap.
                        RingtoneConfig.showThemes = false;
                        RingtoneConfig.showRings = false;
                        RingtoneConfig.showMusic = false;
                        RingtoneConfig.showVideos = false;
                        RingtoneConfig.selectedTab = 2;
                    } else {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        RingtoneConfig.showThemes = false;
                        RingtoneConfig.showRings = false;
                        RingtoneConfig.showMusic = false;
                        RingtoneConfig.showVideos = false;
                        RingtoneConfig.selectedTab = Integer.parseInt(id);
                    }
                    break;

                case "music":
                    intent = new Intent(this, MusicActivity.class);
                    intent.putExtra("which", 1);
                    break;

                case "video":
                    // Without an id the notification opens BadgeTabExampleActivity. With one, the
                    // id goes to PlayerActivity as the "url" extra, with "FCM" as the category and
                    // small URL.
                    if (TextUtils.isEmpty(id)){
                        intent = new Intent(this, BadgeTabExampleActivity.class);
                    }else {
                        intent = new Intent(this, PlayerActivity.class);
                        intent.putExtra("category", "FCM");
                        intent.putExtra("url", id);
                        intent.putExtra("isLive", false);
                        intent.putExtra("smallUrl", "FCM");
                    }
                    break;

                case "web":
                    // The web, suggest, rate and advance types all open EdgeActivity, which tells
                    // them apart by the "type" extra. Only web and suggest forward the id.
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "web");
                    intent.putExtra("id", id);
                    break;

                case "theme":
                    if (TextUtils.isEmpty(id)) {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        RingtoneConfig.showThemes = true;
                        RingtoneConfig.showRings = false;
                        RingtoneConfig.showMusic = false;
                        RingtoneConfig.showVideos = false;
                        RingtoneConfig.selectedTab = 2;
                    } else {
                        // With an id, the category travels through the static
                        // RingtoneConfig.categoryId rather than an Intent extra, and the show
                        // flags keep their previous values.
                        RingtoneConfig.categoryId = id;
                        intent = new Intent(this, Activity_CategoryItem_Theme.class);
                    }
                    break;

                case "ring":
                    // The ring type ignores id and always selects tab 2 with only rings shown.
                    intent = new Intent(this, NavigationDrawerMain.class);
                    RingtoneConfig.showThemes = false;
                    RingtoneConfig.showRings = true;
                    RingtoneConfig.showMusic = false;
                    RingtoneConfig.showVideos = false;
                    RingtoneConfig.selectedTab = 2;
                    break;

                case "suggest":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "suggest");
                    intent.putExtra("id", id);
                    break;

                case "rate":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "rate");
                    break;

                case "advance":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "advance");
                    break;

                case "weather":
                    intent = new Intent(this, CitiesWeatherActivity.class);
                    break;

                default:
                    intent = new Intent(this, NavigationDrawerMain.class);
                    break;
            }

            // If the target activity is already in the task, the activities above it are closed
            // and it comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 and notification id 0 never change, so each new message replaces the
            // previous notification, and FLAG_UPDATE_CURRENT gives the pending intent the new
            // message's extras. FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // Below Android O the builder gets a null channel id. From O on, the same id is used
            // for the channel created below.
            String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "YOUR_NOTIFY_ID" : null;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A null title or body from a missing key becomes empty text; otherwise the text
            // passes through localizeText.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_launcher8)
                    .setContentTitle(title != null ? localizeText(title) : "")
                    .setContentText(messageBody != null ? localizeText(messageBody) : "")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            // This check the Android Version is greated than Oreo and intilise the notification Channel.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is set up before notify, because on Android O and later a
                // notification posted to a channel that does not exist is not shown.
                CollectionUtils.createNotificationChannel("YOUR_NOTIFY_ID", "YOUR_NOTIFY_NAME", notificationManager);
            }
            Log.d(TAG, "notificationManager notify");
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception Happen sendNotification");
        }
    }

    /**
     * Replaces weather, wallpaper, theme, ring, music and video, in lower-case and capitalised
     * forms, with string resources, and returns "" for null or empty input. Matching is by plain
     * substring, so "Ringtones" becomes the R.string.nw text followed by "tones". The steps run in
     * sequence, so text inserted by an earlier replacement is searched again by the later steps.
     */
    public String localizeText(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        if (str.contains("weather")) {
            str = str.replace("weather", getString(R.string.tm));
        }
        if (str.contains("Weather")) {
            str = str.replace("Weather", getString(R.string.tm));
        }

        if (str.contains("wallpaper")) {
            str = str.replace("wallpaper", getString(R.string.sr));
        }
        if (str.contains("Wallpaper")) {
            str = str.replace("Wallpaper", getString(R.string.sr));
        }

        if (str.contains("theme")) {
            str = str.replace("theme", getString(R.string.r6));
        }
        if (str.contains("Theme")) {
            str = str.replace("Theme", getString(R.string.r6));
        }

        if (str.contains("ring")) {
            str = str.replace("ring", getString(R.string.nw));
        }
        if (str.contains("Ring")) {
            str = str.replace("Ring", getString(R.string.nw));
        }

        if (str.contains("music")) {
            str = str.replace("music", getString(R.string.bi));
        }
        if (str.contains("Music")) {
            str = str.replace("Music", getString(R.string.bi));
        }

        if (str.contains("video")) {
            str = str.replace("video", getString(R.string.h));
        }
        if (str.contains("Video")) {
            str = str.replace("Video", getString(R.string.h));
        }

        return str;
    }
}
