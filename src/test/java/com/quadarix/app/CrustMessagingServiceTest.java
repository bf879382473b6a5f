/*
 * Robolectric tests for CrustMessagingService. push builds a fake messaging intent from key/value
 * extras and starts the service through its manifest registration. It then inspects the single
 * posted notification for channel, texts, priority, actions and tap target. The last test starts a
 * local SiteServer and waits through Eventually for the register POSTs that a new token and an
 * activity launch send.
 */
package com.quadarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class CrustMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands an intent, the way FCM does, to the service that the manifest registers for its events. */
    private void deliver(Intent intent) {
        // Resolving the action first proves the manifest entry exists and names this service.
        // Building the service directly would pass even without that entry.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(CrustMessagingService.class.getName(), found.get(0).serviceInfo.name);
        // create then startCommand runs the service's intent handling on the test thread, so the
        // notification exists when this returns.
        Robolectric.buildService(CrustMessagingService.class, intent).create().startCommand(0, 1);
    }

    private Notification push(String... pairs) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // pairs is read as key then value, so callers must pass an even count; a trailing key
        // would index past the end.
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Ids come from the clock, so pushes within one millisecond replace each other.
        nm.cancelAll();
        deliver(intent);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected per push, which the cancelAll above makes possible.
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void messageBecomesANewsNotificationThatOpensItsPage() {
        Notification n = push("gcm.notification.title", "Storm warning", "gcm.notification.body", "Winds tonight",
                "url", "https://news-portal.example/news/storm/");
        assertEquals("crust_news", n.getChannelId());
        assertEquals("Storm warning", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Winds tonight", n.extras.getString(Notification.EXTRA_TEXT));
        // A plain news push carries no actions; only breaking adds Read.
        assertNull(n.actions);

        // Launching MainActivity with the notification's saved intent and idling the looper checks
        // the tap end to end: the WebView must end on the pushed url.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://news-portal.example/news/storm/", activity.getBridge().getWebView().getUrl());
    }

    @Test
    public void dataTitleAndBodyWinOverTheNotifications() {
        // The data keys title and body override the gcm.notification values when both are present.
        Notification n = push("gcm.notification.title", "Old", "gcm.notification.body", "Old body",
                "title", "New", "body", "New body");
        assertEquals("New", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New body", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void breakingGoesLoudWithAReadAction() {
        Notification n = push("title", "Breaking", "channel", "breaking", "url", "https://news-portal.example/games/x");
        assertEquals("crust_breaking", n.getChannelId());
        // Breaking is the only case checked for maximum priority and the alarm category.
        assertEquals(Notification.PRIORITY_MAX, n.priority);
        assertEquals(Notification.CATEGORY_ALARM, n.category);
        assertEquals("Read", n.actions[0].title.toString());
        // The Read action reuses the very PendingIntent of a tap on the notification.
        assertEquals(n.contentIntent, n.actions[0].actionIntent);
    }

    @Test
    public void gamesChannelByNameOrByUrl() {
        assertEquals("crust_games", push("title", "Puzzles", "channel", "games").getChannelId());
        assertEquals("crust_games", push("title", "Puzzles", "url", "https://news-portal.example/games/today").getChannelId());
        // A games url alone picks crust_games, but an explicit other channel name keeps news even
        // with a games url.
        assertEquals("crust_news", push("title", "Other", "channel", "sport", "url", "https://news-portal.example/games/").getChannelId());
    }

    /**
     * Waits until a recorded POST body contains the token in quotes, then returns the parsed body
     * whose token field matches exactly. The substring test alone could match some other field.
     */
    private static JSONObject registration(SiteServer site, String token) throws Exception {
        Eventually.until("the register POST of " + token,
                () -> site.registered.stream().anyMatch(b -> b.contains("\"" + token + "\"")));
        for (String body : site.registered) {
            JSONObject json = new JSONObject(body);
            if (token.equals(json.getString("token"))) return json;
        }
        // Reached only if the quoted token appeared, but never as a token field.
        throw new AssertionError();
    }

    @Test
    public void newTokensAndTheLaunchRegisterWithTheSite() throws Exception {
        SiteServer site = SiteServer.start();
        // A NEW_TOKEN event alone must produce a registration with platform android.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-from-fcm"));
        assertEquals("android", registration(site, "token-from-fcm").getString("platform"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch must register the same token that the messaging library reports, and the page
        // bridge must hand the page that token.
        String deviceToken = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals("android", registration(site, deviceToken).getString("platform"));
        MainActivity.PushBridge push = (MainActivity.PushBridge)
                shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("AndroidPush");
        assertEquals(deviceToken, push.token());
    }
}
