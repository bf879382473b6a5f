package com.quadarix.app;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebViewClient;

/**
 * WebViewClient overrides:
 *
 * 1. External links → outside the app. Only the app's own hosts stay
 *    inside the WebView; any other host and any non-http(s) scheme
 *    (mailto:, tel:, deep links, ...) is handed to ExternalRouter, from an
 *    embedded frame only on a tap.
 *
 * 2. No-internet → branded offline page. When the WebView hits a network
 *    error on a main-frame load (host lookup failure, connection failure,
 *    timeout, I/O or proxy authentication error) we replace the failure
 *    page with our own: red Crust wordmark, a plain-English headline, a
 *    one-line nudge, and a tap-to-retry button.
 */
public class CrustWebViewClient extends BridgeWebViewClient {

    public CrustWebViewClient(Bridge bridge) {
        super(bridge);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri != null ? uri.getScheme() : null;
        String host   = uri != null ? uri.getHost()   : null;

        // An embedded frame (a video or an ad) that navigates by itself stays in its frame; only a
        // tap takes a frame's link outside.
        if (!request.isForMainFrame() && !request.hasGesture()) return false;
        // The scheme is checked first because mailto: and tel: URIs have no host and would
        // otherwise fall through to super.
        if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
            openExternally(view, uri);
            return true;
        }
        // An http(s) URI without a host stays in the WebView, and a null URI leaves both checks
        // false.
        if (host != null && !ours(host)) {
            openExternally(view, uri);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /** Only the app's own domains (and their subdomains) stay in-app. */
    private static final String[] OWN_HOST_SUFFIXES = { "news-portal.example", "quiz-site.example" };

    static boolean ours(String host) {
        // Matching is exact or on a dot boundary. "m.news-portal.example" is ours;
        // "xnews-portal.example" is not.
        String h = host.toLowerCase();
        for (String s : OWN_HOST_SUFFIXES) {
            if (h.equals(s) || h.endsWith("." + s)) return true;
        }
        return false;
    }

    private void openExternally(WebView view, Uri uri) {
        ExternalRouter.open(view.getContext(), uri);
    }

    // ---------------------------------------------------------------
    // Page finished: re-inject the shim and end the native
    // pull-to-refresh indicator.
    // ---------------------------------------------------------------
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Inject a Web-Speech-API polyfill (window.speechSynthesis) that drives
        // Android TTS.
        view.evaluateJavascript(TTS_SHIM, null);
        // Also runs after the offline page loads, so a refresh that fails still ends the
        // indicator.
        MainActivity.endRefresh();
    }

    // Injected into the loaded page: stamps the shell version and
    // polyfills window.speechSynthesis via the AndroidTTS bridge.
    private static final String TTS_SHIM =
        "(function(){window.CrustShell={v:8};if(!window.AndroidTTS||window.__crustTTS)return;window.__crustTTS=1;var pending={},n=0,cur=null;"
      + "window.__crustTtsDone=function(id){var u=pending[id];if(u){delete pending[id];if(typeof u.onend==='function')u.onend();}};"
      + "function U(t){this.text=t;this.onend=null;this.rate=1;}window.SpeechSynthesisUtterance=U;"
      + "window.speechSynthesis={speak:function(u){cur=u;var id='u'+(++n);pending[id]=u;try{window.AndroidTTS.speak(u.text,id);}catch(e){}},"
      + "cancel:function(){pending={};cur=null;try{window.AndroidTTS.stop();}catch(e){}},"
      + "pause:function(){try{window.AndroidTTS.stop();}catch(e){}},"
      + "resume:function(){if(cur){var id='u'+(++n);pending[id]=cur;try{window.AndroidTTS.speak(cur.text,id);}catch(e){}}},"
      + "speaking:false,paused:false};})();";

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The shim runs at both start and finish of each load. The window.__crustTTS flag makes a
        // repeat skip the polyfill, while window.CrustShell is restamped every time.
        view.evaluateJavascript(TTS_SHIM, null);
    }

    // ---------------------------------------------------------------
    // Branded offline page on main-frame failure.
    // ---------------------------------------------------------------
    private static final String OFFLINE_HTML =
        "<!doctype html><html><head><meta charset=utf-8>"
      + "<meta name=viewport content='width=device-width,initial-scale=1'>"
      + "<style>"
      + "body{margin:0;height:100vh;display:flex;flex-direction:column;align-items:center;justify-content:center;"
      + "font-family:-apple-system,system-ui,sans-serif;background:#faf9f6;color:#0d0d0d;text-align:center;padding:24px}"
      + ".lg{font-weight:900;font-size:30px;letter-spacing:-.03em;margin-bottom:20px}"
      + ".lg i{color:#E2231A;font-style:normal}"
      + "h1{font-size:22px;font-weight:800;margin:0 0 8px}"
      + "p{color:#666;margin:0 0 22px;max-width:22em;line-height:1.5}"
      + "a{background:#E2231A;color:#fff;text-decoration:none;font-weight:700;"
      + "font-family:inherit;padding:12px 26px;border-radius:5px;font-size:15px}"
      + "</style></head><body>"
      + "<div class=lg>CRUST<i>.</i></div>"
      + "<h1>You're offline</h1>"
      + "<p>You need a connection to read the latest. Check your network and try again.</p>"
      + "<a href='__RETRY__'>Retry</a>"
      + "</body></html>";

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Treat connectivity errors as offline. Other failures pass
        // through to Capacitor's default handler.
        int code = error != null ? error.getErrorCode() : -1;
        // A null error yields code -1, which is never treated as offline.
        boolean isOffline =
               code == WebViewClient.ERROR_HOST_LOOKUP
            || code == WebViewClient.ERROR_CONNECT
            || code == WebViewClient.ERROR_TIMEOUT
            || code == WebViewClient.ERROR_IO
            || code == WebViewClient.ERROR_PROXY_AUTHENTICATION;

        // Subframe failures and non-connectivity errors keep the default handling, so only a
        // failed top-level page is replaced.
        if (request == null || !request.isForMainFrame() || !isOffline) {
            super.onReceivedError(view, request, error);
            return;
        }

        // Main-frame offline. Show the branded page; preserve the original
        // URL as the retry target so tapping Retry triggers a real navigation.
        String retry = request.getUrl() != null
            ? request.getUrl().toString().replace("'", "%27")
            : "https://news-portal.example/";
        // The retry URL sits inside a single-quoted href; encoding ' as %27 keeps it from closing
        // the attribute early.
        String html = OFFLINE_HTML.replace("__RETRY__", retry);
        // The app's own domain as base URL gives the offline page an in-app origin. Retry is an
        // ordinary navigation that goes through shouldOverrideUrlLoading.
        view.loadDataWithBaseURL("https://news-portal.example/", html, "text/html", "UTF-8", null);
    }
}
