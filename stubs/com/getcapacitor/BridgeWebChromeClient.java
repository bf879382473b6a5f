// Stand-in for Capacitor's BridgeWebChromeClient (not served here): a plain WebChromeClient made
// with the Bridge.
package com.getcapacitor;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {

    public BridgeWebChromeClient(Bridge bridge) { }
}
