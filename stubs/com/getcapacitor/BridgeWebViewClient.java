// Stand-in for Capacitor's BridgeWebViewClient (not served here): a plain WebViewClient made with
// the Bridge.
package com.getcapacitor;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(Bridge bridge) { }
}
