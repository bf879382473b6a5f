/*
 * Robolectric tests of MainActivity, built fresh per test through an ActivityController. They
 * cover launch wiring, routing of deep links, launcher taps and shares, back handling, downloads,
 * pull to refresh, and the JavaScript bridges the page calls. deliver sends a new intent and idles
 * the main looper so posted loads finish before the asserts. bridge fetches an interface object by
 * the name registered on the WebView.
 */
package com.quadarix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.os.VibrationEffect;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsetsController;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup drives the activity through create, start and resume, so the WebView has already
     * started loading home when each test begins.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final WebView web = activity.getBridge().getWebView();

    private void deliver(Intent intent) {
        controller.newIntent(intent);
        // Intent handling posts its loads; idling runs them so web.getUrl() reflects the intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent launcherTap() {
        // The intent a home-screen icon sends.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private Object bridge(String name) {
        return shadowOf(web).getJavascriptInterface(name);
    }

    @Test
    public void launchSetsUpTheWebViewAndAsksForNotifications() {
        assertEquals("https://news-portal.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient() instanceof CrustWebViewClient);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof CrustChromeClient);
        for (String name : new String[] { "AndroidTTS", "AndroidPush", "AndroidHaptics", "AndroidShell" })
            assertNotNull(name, bridge(name));
        assertNotNull(shadowOf(web).getDownloadListener());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // JavaScript is on, but file access stays off.
        assertFalse(web.getSettings().getAllowFileAccess());
        // The wrapper took the WebView's place in the layout.
        SwipeRefreshLayout wrapper = (SwipeRefreshLayout) web.getParent();
        // Index 0 shows the wrapper sits where the WebView was, as the first child of the original
        // parent.
        assertEquals(0, ((android.view.ViewGroup) wrapper.getParent()).indexOfChild(wrapper));
        // Notifications are the only permission asked for at launch, and all three channels exist
        // before any push arrives.
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS },
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        for (String channel : new String[] { "crust_news", "crust_breaking", "crust_games" })
            assertNotNull(channel, nm.getNotificationChannel(channel));
    }

    @Test
    public void deepLinkLoadsAndALauncherTapReturnsHome() {
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news-portal.example/news/a")));
        assertEquals("https://news-portal.example/news/a", web.getUrl());
        deliver(launcherTap());
        // A launcher tap while the page is still the deep-linked one goes back home.
        assertEquals(MainActivity.HOME, web.getUrl());

        // The url extra, as a widget or notification tap sends it, also loads an own-host page,
        // here a subdomain.
        deliver(new Intent(activity, MainActivity.class).putExtra("url", "https://m.news-portal.example/b/"));
        assertEquals("https://m.news-portal.example/b/", web.getUrl());
        // Once the reader has moved on, a launcher tap leaves the page alone.
        web.loadUrl("https://news-portal.example/other/");
        deliver(launcherTap());
        assertEquals("https://news-portal.example/other/", web.getUrl());
    }

    @Test
    public void launcherTapBeforeTheLoadCancelsTheDeepLink() {
        // newIntent without idling leaves the deep link's load pending. The launcher tap that
        // follows wins, and the page stays home.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news-portal.example/late")));
        deliver(launcherTap());
        assertEquals("https://news-portal.example/", web.getUrl());
    }

    @Test
    public void linksToOtherHostsOrPlainHttpAreIgnored() {
        // Another host, plain http on the own host, and a lookalike host in the url extra are all
        // ignored, so the page stays home.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x")));
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("http://news-portal.example/x")));
        deliver(new Intent(activity, MainActivity.class).putExtra("url", "https://xnews-portal.example/"));
        assertEquals("https://news-portal.example/", web.getUrl());
    }

    @Test
    public void shareInOpensTheReadingListWithTheSharedUrlOrText() {
        deliver(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look at this https://other.example/a?b=1&c=2 now"));
        assertEquals(MainActivity.HOME + "reading-list/?add=https%3A%2F%2Fother.example%2Fa%3Fb%3D1%26c%3D2", web.getUrl());

        // Without a url the trimmed text is sent, and the inner space is encoded as %20, not +.
        deliver(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  just words "));
        assertEquals(MainActivity.HOME + "reading-list/?add=just%20words", web.getUrl());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        shadowOf(web).setCanGoBack(true);
        // Back goes one step back in history while the WebView can go back, without finishing.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        // With no history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToDownloadManagerWithTheCookies() {
        CookieManager.getInstance().setCookie("https://news-portal.example/", "session=abc");
        // The cookie set for that url and the download's user agent must travel as request
        // headers. The file name comes from the Content-Disposition header.
        shadowOf(web).getDownloadListener().onDownloadStart("https://news-portal.example/files/report.pdf",
                "TestAgent", "attachment; filename=\"report.pdf\"", "application/pdf", 1000);

        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        assertTrue(shadowOf(req).getRequestHeaders().contains(android.util.Pair.create("cookie", "session=abc")));
        assertTrue(shadowOf(req).getRequestHeaders().contains(android.util.Pair.create("User-Agent", "TestAgent")));
        // The file goes to the Download folder under the name from the header, and the toast names
        // it.
        assertTrue(shadowOf(req).getDestination().toString().endsWith("/Download/report.pdf"));
        assertEquals("Downloading report.pdf", ShadowToast.getTextOfLatestToast());
    }

    private void pull(SwipeRefreshLayout wrapper) {
        // Down near the top, then a move and an up 590 px lower: a drag long enough for
        // SwipeRefreshLayout to refresh when its child cannot scroll up.
        long t = SystemClock.uptimeMillis();
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void pullAtTheTopReloadsAndAFinishedPageEndsTheSpinner() {
        SwipeRefreshLayout wrapper = (SwipeRefreshLayout) web.getParent();
        // Scrolled 200 px down, the WebView can still scroll up, so the same pull scrolls instead
        // of reloading.
        web.scrollTo(0, 200);
        pull(wrapper);
        assertEquals(0, shadowOf(web).getReloadInvocations());

        web.scrollTo(0, 0);
        pull(wrapper);
        // At the top the pull reloads once and turns the spinner on.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(wrapper.isRefreshing());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://news-portal.example/");
        // The idle runs anything onPageFinished posts before the spinner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wrapper.isRefreshing());
    }

    @Test
    public void pageCanTurnPullToRefreshOff() {
        SwipeRefreshLayout wrapper = (SwipeRefreshLayout) web.getParent();
        // The spinner is forced on first to show that turning pull off also stops a running
        // refresh.
        wrapper.setRefreshing(true);
        ((MainActivity.ShellBridge) bridge("AndroidShell")).setPullRefresh(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wrapper.isEnabled());
        assertFalse(wrapper.isRefreshing());
        pull(wrapper);
        assertEquals(0, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void ttsSpeaksOnceReadyAndTellsThePageWhenDone() {
        MainActivity.TtsBridge tts = (MainActivity.TtsBridge) bridge("AndroidTTS");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Before the engine reports ready, speak does nothing.
        tts.speak("too early", "u0");
        assertNull(engine.getLastSpokenText());

        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.available());
        tts.speak("Hello there", "u1");
        assertEquals("Hello there", engine.getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();
        // Completion reaches the page as a guarded call, which does nothing if the page defines no
        // __crustTtsDone.
        assertEquals("window.__crustTtsDone&&window.__crustTtsDone(\"u1\")", shadowOf(web).getLastEvaluatedJavascript());
        tts.stop();
        assertTrue(engine.isStopped());

        // An utterance id holding a quote and a backslash must be escaped as a JavaScript string
        // literal: a"b\c becomes "a\"b\\c".
        engine.getUtteranceProgressListener().onDone("a\"b\\c");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.__crustTtsDone&&window.__crustTtsDone(\"a\\\"b\\\\c\")",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void pushBridgeHandsThePageTheToken() {
        MainActivity.PushBridge push = (MainActivity.PushBridge) bridge("AndroidPush");
        assertEquals(com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult(), push.token());
        assertTrue(push.available());
    }

    private static List<?> segments(VibrationEffect effect) {
        return ((VibrationEffect.Composed) effect).getSegments();
    }

    // On API 35 Robolectric records a vibration as its effect's segments.
    private static List<?> lastVibration() {
        // Reads a private static field of the shadow by reflection.
        return ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
    }

    @Test
    public void hapticsVibrateByStage() {
        MainActivity.HapticsBridge haptics = (MainActivity.HapticsBridge) bridge("AndroidHaptics");
        Vibrator vibrator = activity.getSystemService(VibratorManager.class).getDefaultVibrator();
        haptics.play("good");
        // Effects are compared by their segments, which is how the shadow records them. good maps
        // to click and bad to heavy click.
        assertEquals(segments(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)), lastVibration());
        haptics.play("bad");
        assertEquals(segments(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)), lastVibration());
        // A null stage falls back to the tick.
        haptics.play(null);
        assertEquals(segments(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)), lastVibration());
        haptics.play("done");
        // done plays a fixed waveform; repeat index -1 plays it once.
        assertEquals(segments(VibrationEffect.createWaveform(new long[] { 0, 14, 50, 14, 50, 28 }, -1)), lastVibration());
        assertTrue(haptics.available());

        shadowOf(vibrator).setHasVibrator(false);
        // available follows whether the default vibrator reports hardware.
        assertFalse(haptics.available());
    }

    @Test
    public void setBarsPaintsTheBarsAndABadColourChangesNothing() {
        MainActivity.ShellBridge shell = (MainActivity.ShellBridge) bridge("AndroidShell");
        View decor = activity.getWindow().getDecorView();
        WindowInsetsController insets = activity.getWindow().getInsetsController();
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;

        // The first colour paints the decor and the second the content view's background. A true
        // third argument leaves both light-bar bits clear.
        shell.setBars("#112233", "#445566", true);
        shadowOf(Looper.getMainLooper()).idle();
        // #112233 is applied fully opaque as 0xFF112233.
        assertEquals(0xFF112233, ((ColorDrawable) decor.getBackground()).getColor());
        assertEquals(0xFF445566, ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor());
        assertEquals(0, insets.getSystemBarsAppearance() & light);

        // An empty first colour paints the decor white. A false third argument sets both light-bar
        // bits.
        shell.setBars("", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) decor.getBackground()).getColor());
        assertEquals(light, insets.getSystemBarsAppearance() & light);

        // An unparsable colour rejects the whole call: the decor stays white and the light bits
        // stay set even though the third argument is true.
        shell.setBars("not-a-colour", "#000000", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) decor.getBackground()).getColor());
        assertEquals(light, insets.getSystemBarsAppearance() & light);
        // version() returns 8, the same value the injected shim declares.
        assertEquals(8, shell.version());
    }
}
