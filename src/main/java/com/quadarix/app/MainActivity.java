package com.quadarix.app;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getcapacitor.BridgeActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends BridgeActivity {

    // Site root: the launcher-tap reset target and the base of the share-in URL.
    static final String HOME = "https://news-portal.example/";

    // The pull-to-refresh wrapper around the WebView; null when not installed.
    private static SwipeRefreshLayout refreshLayout;

    /** Ends the pull-to-refresh indicator if it is showing. */
    public static void endRefresh() {
        // Copied to a local so a concurrent onDestroy that nulls the field cannot slip in between
        // the null check and the post.
        SwipeRefreshLayout r = refreshLayout;
        if (r != null)
            r.post(() -> r.setRefreshing(false));
    }

    private TextToSpeech tts; // native TTS (AndroidTTS) so read-aloud works in the APK
    // The last deep link loaded from an intent (null = none). A later launcher
    // tap while still on that page resets the WebView to HOME.
    private String deepLink = null;
    // A deep-link target waiting to be loaded on the WebView's next post
    // (null = nothing pending). A launcher tap in between cancels it.
    private String pending = null;
    /**
     * Volatile because it is set on the TTS init callback and read from JS bridge threads.
     */
    private volatile boolean ttsReady = false;

    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * starts. The result is ignored: a denial just means no notifications.
     */
    private final ActivityResultLauncher<String> notifPermLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the WebView: client, settings, JS bridges, downloads and
        // pull-to-refresh.
        if (getBridge() != null && getBridge().getWebView() != null) {
            WebView wv = getBridge().getWebView();

            wv.setWebViewClient(new CrustWebViewClient(getBridge()));

            WebSettings s = wv.getSettings();
            // Allow multiple windows and windows opened from script.
            s.setSupportMultipleWindows(true);
            s.setJavaScriptCanOpenWindowsAutomatically(true);
            s.setCacheMode(WebSettings.LOAD_DEFAULT);
            s.setOffscreenPreRaster(true);
            s.setMediaPlaybackRequiresUserGesture(false);
            // No file:// or content:// access for the page.
            s.setAllowFileAccess(false);
            s.setAllowContentAccess(false);
            wv.setWebChromeClient(new CrustChromeClient(getBridge()));

            // Native read-aloud; the page is told when an utterance ends via
            // window.__crustTtsDone.
            wv.addJavascriptInterface(new TtsBridge(), "AndroidTTS");
            // Hands the page the FCM token.
            wv.addJavascriptInterface(new PushBridge(), "AndroidPush");
            // Native haptics for the page.
            wv.addJavascriptInterface(new HapticsBridge(), "AndroidHaptics");
            // Shell controls: games widget data, pull-to-refresh toggle and bar colours.
            wv.addJavascriptInterface(new ShellBridge(), "AndroidShell");

            // Downloads: hand any file to the system DownloadManager with the
            // page's cookies, and show a toast.
            wv.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
                // Any failure, such as a data: or blob: URL or no storage, shows a failure toast.
                try {
                    DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                    req.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    // DownloadManager fetches outside the WebView, so the page's cookies are
                    // copied over for downloads that need a session.
                    if (cookies != null) req.addRequestHeader("cookie", cookies);
                    req.addRequestHeader("User-Agent", userAgent);
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                    ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(req);
                    Toast.makeText(getApplicationContext(), "Downloading " + filename, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                }
            });

            // Pull-to-refresh: wrap the WebView in place in a native
            // SwipeRefreshLayout. The page can toggle it via setPullRefresh.
            ViewGroup parent = (ViewGroup) wv.getParent();
            if (parent != null) {
                // The wrapper is reinserted at the WebView's old index with its old layout params,
                // so sibling order and sizing stay the same.
                int index = parent.indexOfChild(wv);
                ViewGroup.LayoutParams lp = wv.getLayoutParams();
                parent.removeView(wv);
                SwipeRefreshLayout sr = new SwipeRefreshLayout(this);
                sr.addView(wv, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent.addView(sr, index, lp);
                sr.setColorSchemeColors(0xFFDF090D);
                // Only pull when the page is at the very top.
                sr.setOnChildScrollUpCallback((p, child) -> wv.getScrollY() > 0);
                // After reload the spinner stays on until endRefresh or setPullRefresh(false)
                // clears it.
                sr.setOnRefreshListener(wv::reload);
                // Static so endRefresh can reach it. onDestroy clears it.
                refreshLayout = sr;
            }
        }

        // Start the native TTS engine (async); it is ready once it reports success.
        tts = new TextToSpeech(this, status -> {
            // tts is null if onDestroy ran before the engine finished starting.
            if (status != TextToSpeech.SUCCESS || tts == null) return;
            tts.setLanguage(Locale.US);
            // Tell the page when an utterance finishes.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String utteranceId) { }
                // onDone arrives on the TTS thread; ttsDone posts to the WebView.
                @Override public void onDone(String utteranceId) { ttsDone(utteranceId); }
                @Override public void onError(String utteranceId) { }
            });
            // Set last, so speak() never runs before the language and listener are in place.
            ttsReady = true;
        });

        // Android 13+: ask for the runtime notification permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
            notifPermLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
        // Create the notification channels and post the current FCM token on
        // every launch.
        CrustMessagingService.createChannels(this);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(t -> {
            if (t.isSuccessful() && t.getResult() != null) CrustMessagingService.postToken(t.getResult());
        });

        // The recreated flag only feeds the log line in handleIntent.
        handleIntent(getIntent(), savedInstanceState != null);
    }

    /** Handles each new intent delivered to the running activity. */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent() calls return this intent, not the launch one.
        setIntent(intent);
        handleIntent(intent, false);
    }

    private void handleIntent(Intent intent, boolean recreated) {
        if (intent == null) return;
        Log.i("CrustShell", "intent action=" + intent.getAction()
                + " data=" + intent.getDataString()
                + " url=" + intent.getStringExtra("url")
                + " recreated=" + recreated + " pending=" + pending
                + " deepLink=" + deepLink + " cur=" + currentUrl()
                + " flags=0x" + Integer.toHexString(intent.getFlags()));
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // A non-null pending means a posted load has not run yet. Clearing it makes that
            // runnable return without loading.
            if (pending != null) {
                // A launcher tap cancels a deep link that hasn't loaded yet.
                pending = null;
                return;
            }
            // After a deep link, a launcher tap returns to HOME if the WebView
            // is still on that page (or has no page). Otherwise leave it alone.
            if (deepLink != null) {
                String cur = currentUrl();
                // Matches on host and path only, so query or fragment changes on the deep-linked
                // page still count as the same page.
                if (cur == null || samePage(cur, deepLink)) load(HOME);
                // Cleared either way, so only the first launcher tap after a deep link can reset.
                deepLink = null;
            }
        } else {
            String u = targetOf(intent);
            if (u != null) {
                // A second intent before the post runs overwrites this. The first runnable then
                // loads the newer URL and the second finds null.
                pending = u;
                if (getBridge() != null && getBridge().getWebView() != null) {
                    WebView wv = getBridge().getWebView();
                    // Load on the WebView's thread, unless cancelled meanwhile.
                    wv.post(() -> {
                        String mine = pending;
                        pending = null;
                        if (mine == null) return;
                        deepLink = mine;
                        wv.loadUrl(mine);
                    });
                }
            }
        }
    }

    /** The page an intent points at, or null. */
    private static String targetOf(Intent intent) {
        // Precedence: VIEW data first, then the url extra (any action), then share-in text.
        String u = null;
        // A VIEW intent with one of our https URLs as data, else our own `url` extra.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData() != null && ours(intent.getData().toString()))
            u = intent.getData().toString();
        if (u == null) {
            String extra = intent.getStringExtra("url");
            if (extra != null && ours(extra)) u = extra;
        }
        // Share-in: another app hands us a link or text; open the site's
        // reading-list add page with it.
        if (u == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            String t = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (t == null) t = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            if (t != null) {
                // Prefer an embedded URL (share text often wraps one); otherwise
                // pass the raw text through.
                Matcher m = Pattern.compile("https?://\\S+").matcher(t);
                String payload = m.find() ? m.group() : t.trim();
                u = HOME + "reading-list/?add=" + android.net.Uri.encode(payload);
            }
        }
        // Callers test only for null, so an empty string is turned into null here.
        return (u != null && !u.isEmpty()) ? u : null;
    }

    /**
     * Only https URLs whose host passes CrustWebViewClient.ours. http and unparseable input give
     * false.
     */
    static boolean ours(String u) {
        try {
            Uri x = Uri.parse(u);
            return "https".equals(x.getScheme()) && x.getHost() != null
                    && CrustWebViewClient.ours(x.getHost());
        } catch (Exception e) { return false; }
    }

    /**
     * Host is compared case-insensitively and paths with a trailing slash added, so "/a" equals
     * "/a/". Scheme, query and fragment are ignored. A null host on a gives false.
     */
    static boolean samePage(String a, String b) {
        try {
            Uri ua = Uri.parse(a), ub = Uri.parse(b);
            String pa = ua.getPath() == null ? "/" : ua.getPath();
            String pb = ub.getPath() == null ? "/" : ub.getPath();
            if (!pa.endsWith("/")) pa += "/";
            if (!pb.endsWith("/")) pb += "/";
            return ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost()) && pa.equals(pb);
        } catch (Exception e) { return false; }
    }

    /**
     * getUrl is null before any page has loaded. Any exception is also reported as null.
     */
    private String currentUrl() {
        try {
            return getBridge() == null || getBridge().getWebView() == null
                    ? null : getBridge().getWebView().getUrl();
        } catch (Exception e) { return null; }
    }

    private void load(String url) {
        if (getBridge() == null || getBridge().getWebView() == null) return;
        // Posted so loadUrl runs on the WebView's thread.
        getBridge().getWebView().post(() -> getBridge().getWebView().loadUrl(url));
    }

    @Override
    public void onBackPressed() {
        // Step back through the WebView's history before leaving.
        if (getBridge() != null && getBridge().getWebView() != null
                && getBridge().getWebView().canGoBack()) {
            getBridge().getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Drop the static reference to this instance's refresh layout.
        refreshLayout = null;
        // Nulling tts makes later bridge speak/stop calls no-ops, even though ttsReady stays true.
        if (tts != null) { tts.stop(); tts.shutdown(); tts = null; }
        super.onDestroy();
    }

    /** Called from UtteranceProgressListener onDone → hop to the UI thread and
     *  fire the page's __crustTtsDone(utteranceId). */
    private void ttsDone(String utteranceId) {
        if (getBridge() == null || getBridge().getWebView() == null) return;
        // Backslashes are escaped before quotes; the reverse order would double the escapes just
        // added. a"b\c becomes "a\"b\\c". A null id becomes "".
        String jsUtt = "\"" + (utteranceId == null ? "" : utteranceId).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        // The && guard skips the call when the page defines no handler.
        getBridge().getWebView().post(() ->
            getBridge().getWebView().evaluateJavascript(
                "window.__crustTtsDone&&window.__crustTtsDone(" + jsUtt + ")", null));
    }

    /**
     * Handed to the page as the `AndroidTTS` JS global. The reader calls
     * AndroidTTS.speak(text, utteranceId) / .stop() and gets the page's
     * window.__crustTtsDone(utteranceId) callback when an utterance ends.
     */
    public class TtsBridge {
        @JavascriptInterface
        public void speak(String text, String utteranceId) {
            // Calls before init succeeds or after destroy are dropped without notice.
            // One read of the field, which onDestroy nulls on the main thread.
            TextToSpeech t = tts;
            if (t == null || !ttsReady) return;
            // QUEUE_FLUSH interrupts any current utterance. utteranceId comes
            // back on onDone.
            t.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), utteranceId);
        }

        @JavascriptInterface
        public void stop() {
            TextToSpeech t = tts;
            if (t != null) t.stop();
        }

        @JavascriptInterface
        public boolean available() {
            // False until the engine reports success.
            return ttsReady;
        }
    }

    /**
     * Handed to the page as the `AndroidPush` JS global: token() returns the
     * last FCM token; available() always reports true.
     */
    public class PushBridge {
        @JavascriptInterface
        public String token() {
            return CrustMessagingService.lastToken;
        }

        @JavascriptInterface
        public boolean available() {
            return true;
        }
    }

    /**
     * Handed to the page as the `AndroidHaptics` JS global. play() maps a
     * stage name to a predefined effect or waveform on API 29+, a waveform on
     * API 26+, and a raw vibration pattern before that.
     */
    public class HapticsBridge {
        private Vibrator vib() {
            // VibratorManager exists from API 31; earlier versions use VIBRATOR_SERVICE directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager m = (VibratorManager) getSystemService(VIBRATOR_MANAGER_SERVICE);
                return m == null ? null : m.getDefaultVibrator();
            }
            return (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }

        @JavascriptInterface
        public void play(String stage) {
            try {
                Vibrator v = vib();
                if (v == null || !v.hasVibrator()) return;
                // Needed because a switch on a null String throws.
                if (stage == null) stage = "tap";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    switch (stage) {
                        case "tap": v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)); break;
                        case "good": v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)); break;
                        // Timings in ms: wait 0, buzz 14, pause 50, buzz 14, pause 50, buzz 28,
                        // 156 ms in all. -1 means no repeat. "best" is identical.
                        case "done": v.vibrate(VibrationEffect.createWaveform(new long[]{0, 14, 50, 14, 50, 28}, -1)); break;
                        case "best": v.vibrate(VibrationEffect.createWaveform(new long[]{0, 14, 50, 14, 50, 28}, -1)); break;
                        case "bad": v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)); break;
                        default: v.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                    }
                } else {
                    long[] p;
                    switch (stage) {
                        case "good": p = new long[]{0, 12, 40, 12}; break;
                        case "done": p = new long[]{0, 12, 40, 12, 40, 24}; break;
                        case "best": p = new long[]{0, 12, 40, 12, 40, 24}; break;
                        case "bad": p = new long[]{0, 45}; break;
                        // Covers "tap" and unknown stages: a single 8 ms buzz.
                        default: p = new long[]{0, 8};
                    }
                    // Pre-26 devices take the same pattern format through the raw long[] overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(VibrationEffect.createWaveform(p, -1));
                    else v.vibrate(p, -1);
                }
            } catch (Exception ignored) { }
        }

        @JavascriptInterface
        public boolean available() {
            try { Vibrator v = vib(); return v != null && v.hasVibrator(); } catch (Exception e) { return false; }
        }
    }

    /**
     * Handed to the page as the `AndroidShell` JS global — the shell's control
     * surface. JS interface calls don't arrive on the UI thread, so view work
     * hops to it; setGames passes the games data on to CrustWidget.
     */
    public class ShellBridge {
        @JavascriptInterface
        public void setGames(int jumble, int tiles) {
            // Widget update failures are swallowed so the page call never throws.
            try { CrustWidget.setGames(getApplicationContext(), jumble, tiles); }
            catch (Exception ignored) { }
        }

        @JavascriptInterface
        public void setPullRefresh(final boolean on) {
            SwipeRefreshLayout r = refreshLayout;
            if (r == null) return;
            // Disabling also stops a spinner already showing.
            r.post(() -> {
                r.setEnabled(on);
                if (!on) r.setRefreshing(false);
            });
        }

        @JavascriptInterface
        public void setBars(final String top, final String bottom, final boolean dark) {
            // Paint the decor view (top) and the content frame (bottom); the
            // bar colour setters are only called below API 35.
            runOnUiThread(() -> {
                try {
                    Window w = getWindow();
                    // Null or empty falls back to the theme default. An unparseable colour throws
                    // here, before anything is painted, so the bars stay unchanged.
                    int t = Color.parseColor(top != null && !top.isEmpty() ? top : (dark ? "#0e0e0e" : "#ffffff"));
                    int b = Color.parseColor(bottom != null && !bottom.isEmpty() ? bottom : (dark ? "#0e0e0e" : "#ffffff"));
                    w.getDecorView().setBackgroundColor(t);
                    View content = findViewById(android.R.id.content);
                    if (content != null) content.setBackgroundColor(b);
                    // On API 35+ these setters have no effect, so the backgrounds painted above
                    // show behind the bars instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        w.setStatusBarColor(t);
                        w.setNavigationBarColor(b);
                    }
                    WindowInsetsControllerCompat c = WindowCompat.getInsetsController(w, w.getDecorView());
                    // Light appearance means dark icons, so a dark theme gets light icons.
                    c.setAppearanceLightStatusBars(!dark);
                    c.setAppearanceLightNavigationBars(!dark);
                } catch (Exception ignored) { }
            });
        }

        @JavascriptInterface
        public int version() {
            return SHELL_VERSION;
        }
    }

    /** Version of the page-side shell contract, reported via AndroidShell.version(). */
    static final int SHELL_VERSION = 8;
}
