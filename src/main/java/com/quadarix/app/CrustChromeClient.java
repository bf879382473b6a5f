package com.quadarix.app;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeWebChromeClient;

/**
 * WebChromeClient that gives `window.open` a real job: a new window silently
 * loaded into a throwaway WebView, whose first URL is sent to the system
 * browser and whose WebView is then destroyed. No visible popup, no residue.
 */
public class CrustChromeClient extends BridgeWebChromeClient {

    // The sink is never attached to a window, so its own post() would hold work until it is;
    // its backstop and destroy go to the main thread's queue instead.
    private final Handler main = new Handler(Looper.getMainLooper());

    public CrustChromeClient(Bridge bridge) {
        super(bridge);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView sink = new WebView(view.getContext());
        sink.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                open(view, request.getUrl());
                cleanup(v);
                // Runs on the first navigation in the new window: that URL goes to ExternalRouter
                // and the throwaway WebView is torn down.
                return true; // we take it from here — never load it ourselves
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(sink);
        // Handing back the sink and returning true tells WebView a window was created, so the
        // opener's window.open call gets a window.
        resultMsg.sendToTarget();
        // Hard backstop in case no navigation ever fires.
        main.postDelayed(() -> cleanup(sink), 15000);
        return true;
    }

    private void open(WebView view, Uri uri) {
        ExternalRouter.open(view.getContext(), uri);
    }

    private void cleanup(WebView sink) {
        // Destroy is posted rather than called directly, so it runs outside the sink's own
        // callback. When both the navigation and the 15 s backstop fire, the second destroy's
        // exception is swallowed.
        main.post(new Runnable() {
            @Override
            public void run() {
                try { sink.destroy(); } catch (Exception ignored) {}
            }
        });
    }
}
