/*
 * Turns incoming push messages into notifications on one of three channels and sends the device's
 * push token to a register endpoint. onMessageReceived gathers title, body, link and channel name
 * from the message, then hands them to showNotification, which makes sure the channels exist
 * before building and posting. The static createChannels and postToken need only a Context or
 * nothing at all, so other code can call them without a running service. postToken stores the
 * token in lastToken before sending it on a background thread.
 */
package com.quadarix.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives FCM pushes + auto-posts the device token to the push register endpoint.
 *
 * Three channels:
 *   crust_news      — news alerts, live updates and new articles
 *   crust_breaking  — high-priority breaking alerts
 *   crust_games     — daily games reminder
 */
public class CrustMessagingService extends FirebaseMessagingService {

    static final String CHANNEL_NEWS     = "crust_news";
    static final String CHANNEL_BREAKING = "crust_breaking";
    static final String CHANNEL_GAMES    = "crust_games";
    static final String REGISTER_URL  = "https://news-portal.example/push/native/register";

    @Override
    public void onNewToken(String token) {
        postToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Defaults used when neither payload part supplies a value; the data map is read after the
        // notification fields, so a data "title" or "body" overrides the notification's.
        String title = "Crust News";
        String body  = "";

        if (message.getNotification() != null) {
            if (message.getNotification().getTitle() != null) title = message.getNotification().getTitle();
            if (message.getNotification().getBody()  != null) body  = message.getNotification().getBody();
        }
        String url = null;
        String channel = null;   // "games" | "breaking" | anything else → news
        Map<String, String> data = message.getData();
        if (data != null) {
            if (message.getData().get("title") != null) title = message.getData().get("title");
            if (message.getData().get("body")  != null) body  = message.getData().get("body");
            if (message.getData().get("url")   != null) url   = message.getData().get("url");
            if (message.getData().get("channel") != null) channel = message.getData().get("channel");
        }
        // Infer the games channel from the URL when the server doesn't say.
        if (channel == null && url != null && url.contains("/games")) channel = "games";

        // A "games" channel name maps to the games channel, "breaking" to the breaking channel,
        // and anything else, null included, to news; for example no channel plus a url containing
        // "/games" is first inferred as "games" and lands on CHANNEL_GAMES.
        String ch = CHANNEL_NEWS;
        if ("games".equals(channel)) ch = CHANNEL_GAMES;
        else if ("breaking".equals(channel)) ch = CHANNEL_BREAKING;
        showNotification(title, body, url, ch);
    }

    private void showNotification(String title, String body, String url, String channelId) {
        // On Android 8 and later a notification posted to a channel that does not exist is not
        // shown, so channels are ensured before every post.
        createChannels();

        Intent intent = new Intent(this, MainActivity.class);
        // These flags reuse a MainActivity already at the top of the task rather than stacking
        // another copy, with the optional url riding along as an extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (url != null) intent.putExtra("url", url);

        // The request code comes from the current time, so each notification gets its own
        // PendingIntent and keeps its own url extra instead of sharing one.
        int piFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                intent, piFlags);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_crust)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setColor(0xFFDF090D)   // brand red
                .setAutoCancel(true)
                .setContentIntent(pi);

        // Only breaking alerts get maximum priority, the alarm category, default sound, vibration
        // and lights, and a "Read" action that opens the same intent as a tap.
        if (CHANNEL_BREAKING.equals(channelId)) {
            b.setPriority(NotificationCompat.PRIORITY_MAX)
             .setCategory(NotificationCompat.CATEGORY_ALARM)
             .setDefaults(NotificationCompat.DEFAULT_ALL)
             .addAction(0, "Read", pi);
        }

        NotificationManager nm =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The time-based id keeps notifications from replacing each other unless two are posted in
        // the same millisecond.
        nm.notify((int) System.currentTimeMillis(), b.build());
    }

    /** Create the notification channels (Android 8+ only). Idempotent. */
    private void createChannels() { createChannels(this); }

    /** Creates any missing notification channels. */
    static void createChannels(Context ctx) {
        // Channels do not exist below API 26, so there is nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager nm =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each channel is created only when missing, which lets this run on every notification.
        if (nm.getNotificationChannel(CHANNEL_NEWS) == null) {
            NotificationChannel c = new NotificationChannel(CHANNEL_NEWS,
                    "News alerts", NotificationManager.IMPORTANCE_HIGH);
            c.setDescription("Breaking news, live updates and new articles from Crust News");
            nm.createNotificationChannel(c);
        }
        if (nm.getNotificationChannel(CHANNEL_BREAKING) == null) {
            NotificationChannel c = new NotificationChannel(CHANNEL_BREAKING,
                    "Breaking news", NotificationManager.IMPORTANCE_HIGH);
            c.setDescription("Only the biggest stories, as they break");
            c.enableVibration(true);
            c.setShowBadge(true);
            nm.createNotificationChannel(c);
        }
        if (nm.getNotificationChannel(CHANNEL_GAMES) == null) {
            NotificationChannel c = new NotificationChannel(CHANNEL_GAMES,
                    "Daily games", NotificationManager.IMPORTANCE_DEFAULT);
            c.setDescription("One reminder a day when the new puzzles are up");
            nm.createNotificationChannel(c);
        }
    }

    static void postToken(final String token) {
        // Recorded before the network call, so lastToken holds the newest token even if the post
        // fails.
        lastToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(REGISTER_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);

                    JSONObject body = new JSONObject();
                    body.put("token", token);
                    body.put("platform", "android");

                    // The body is a JSON object of the form {"token":"...","platform":"android"}.
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    // Reading the response code makes the request actually go out; the result is
                    // ignored, every exception is swallowed and nothing retries.
                    conn.getResponseCode(); // fire + forget
                } catch (Exception ignored) {
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Volatile so a token written on one thread is seen by readers on other threads.
     */
    static volatile String lastToken;
}
