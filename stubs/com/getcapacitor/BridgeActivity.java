/*
 * Stand-in for Capacitor's BridgeActivity (not served here): it puts a WebView inside a plain
 * layout, wraps it in a Bridge and loads server.url of assets/capacitor.config.json.
 */
package com.getcapacitor;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BridgeActivity extends ComponentActivity {

    private Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The site's pages talk to the app through JavaScript and keep state in DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        bridge = new Bridge(webView);
        webView.setWebViewClient(new BridgeWebViewClient(bridge));
        webView.setWebChromeClient(new BridgeWebChromeClient(bridge));
        webView.loadUrl(serverUrl());
    }

    public Bridge getBridge() {
        return bridge;
    }

    private String serverUrl() {
        try (InputStream in = getAssets().open("capacitor.config.json")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(config).getJSONObject("server").getString("url");
        } catch (Exception e) {
            throw new IllegalStateException("assets/capacitor.config.json has no server.url", e);
        }
    }
}
