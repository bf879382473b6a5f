/*
 * Hands a URI to whatever installed app claims ACTION_VIEW for it, from any context, and ignores
 * the case where none does.
 */
package com.quadarix.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a URI outside the app: the browser, mail, the dialer or whichever app takes it. */
public final class ExternalRouter {

    private ExternalRouter() { }

    /**
     * Callers get no signal of whether an app opened. A URI with no handler simply returns.
     */
    static void open(Context context, Uri uri) {
        // A new task, since the context may be the WebView's and not an activity's.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No installed app takes this URI; the tap does nothing.
        }
    }
}
