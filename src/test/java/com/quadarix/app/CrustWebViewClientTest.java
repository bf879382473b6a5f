/*
 * Robolectric tests driven through hand-built WebResourceRequest and WebResourceError stubs. They
 * check which navigations leave through ExternalRouter, seen as the next started ACTION_VIEW
 * activity. They also cover the script injected on page start and finish, the offline page for
 * main-frame connectivity errors, and how a window.open target is captured and destroyed.
 */
package com.quadarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The clients that MainActivity puts on its WebView. */
@RunWith(RobolectricTestRunner.class)
public class CrustWebViewClientTest {

    /**
     * JUnit makes a new instance per test, so each test gets a freshly set-up activity. The client
     * field reads the WebView built on this line, so the field order matters.
     */
    private final WebView web = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
    private final WebViewClient client = shadowOf(web).getWebViewClient();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetThePermissionRequest() {
        // The launch's notification permission request shows up as a started activity. Clearing it
        // keeps openedOutside from returning that instead of a real outside launch.
        shadowOf(app).clearNextStartedActivities();
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Defaults to a user gesture, the common case for a tapped link.
        return request(url, mainFrame, true);
    }

    private static WebResourceRequest request(String url, boolean mainFrame, boolean gesture) {
        return new WebResourceRequest() {
            // Only the URL, frame and gesture vary; method and headers are fixed because the
            // clients under test do not branch on them here.
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return gesture; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return "failed"; }
        };
    }

    /** The URI that the last activity started outside the app was asked to view, or null. */
    private String openedOutside() {
        // getNextStartedActivity consumes the entry, so a second call with no new launch returns
        // null.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void otherHostsAndSchemesOpenOutsideAndOwnHostsStay() {
        // A host that merely ends with the site's name still counts as another host and opens
        // outside.
        for (String url : new String[] { "https://elsewhere.example/a", "https://xnews-portal.example/",
                "mailto:desk@news-portal.example", "tel:+15550100" }) {
            assertTrue(url, client.shouldOverrideUrlLoading(web, request(url, true)));
            assertEquals(url, openedOutside());
        }
        for (String url : new String[] { "https://news-portal.example/a", "https://M.News-Portal.example/b",
                "https://quiz-site.example/q" }) {
            assertFalse(url, client.shouldOverrideUrlLoading(web, request(url, true)));
            assertNull(url, openedOutside());
        }
        // An embedded frame that navigates by itself stays in its frame; a tap in it still leaves.
        for (String url : new String[] { "https://ads.elsewhere.example/", "market://details?id=x" }) {
            assertFalse(url, client.shouldOverrideUrlLoading(web, request(url, false, false)));
            assertNull(url, openedOutside());
        }
        // A user gesture in a subframe leaves the app even though the frame is not the main one.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/v", false, true)));
        assertEquals("https://elsewhere.example/v", openedOutside());
    }

    @Test
    public void aUriNoInstalledAppTakesIsNoCrash() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves. The call must still return true, which proves the catch in ExternalRouter.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, request("geo:0,0?q=newsroom", true)));
    }

    @Test
    public void pageStartAndFinishInjectTheTtsShim() {
        client.onPageStarted(web, "https://news-portal.example/", null);
        String shim = shadowOf(web).getLastEvaluatedJavascript();
        // The shim declares version 8, the same number ShellBridge.version() returns, and replaces
        // speechSynthesis.
        assertTrue(shim.contains("window.CrustShell={v:8}") && shim.contains("window.speechSynthesis="));
        // An unrelated script in between proves onPageFinished injects the shim again, not merely
        // leaves the start injection as the last one.
        web.evaluateJavascript("other()", null);
        client.onPageFinished(web, "https://news-portal.example/");
        assertEquals(shim, shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void mainFrameConnectivityErrorShowsTheOfflinePage() {
        for (int code : new int[] { WebViewClient.ERROR_HOST_LOOKUP, WebViewClient.ERROR_CONNECT,
                WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_IO, WebViewClient.ERROR_PROXY_AUTHENTICATION }) {
            // The apostrophe in the path tests escaping. The Retry link must carry it as %27, so
            // it cannot close the single-quoted href.
            client.onReceivedError(web, request("https://news-portal.example/it's/" + code, true), error(code));
            // The offline page is loaded with the site home as its base URL.
            assertEquals("https://news-portal.example/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
                    .contains("<a href='https://news-portal.example/it%27s/" + code + "'>Retry</a>"));
        }
    }

    @Test
    public void subframeOrOtherErrorsKeepTheDefaultHandling() {
        // A subframe lookup failure and a main-frame bad-URL error both fall outside the
        // offline-page case, so no data load happens.
        client.onReceivedError(web, request("https://news-portal.example/frame", false),
                error(WebViewClient.ERROR_HOST_LOOKUP));
        client.onReceivedError(web, request("https://news-portal.example/bad", true),
                error(WebViewClient.ERROR_BAD_URL));
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
    }

    @Test
    public void windowOpenSendsTheFirstUrlOutsideAndDestroysTheThrowawayView() {
        // onCreateWindow must put a WebView in the transport and return true; the message targets
        // a main-looper handler.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, msg));

        WebView sink = transport.getWebView();
        assertTrue(shadowOf(sink).getWebViewClient().shouldOverrideUrlLoading(sink,
                request("https://elsewhere.example/popup", true)));
        assertEquals("https://elsewhere.example/popup", openedOutside());
        // The throwaway view is destroyed in a posted step, so the looper must run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(sink).wasDestroyCalled());
    }
}
