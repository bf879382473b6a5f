/*
 * Draws the one-figure widget_stat widget for a kind. The games kind reads its two counts from the
 * crust_widgets preferences and redraws at once on the calling thread. Any other kind fetches a
 * JSON object from DATA_URL plus the encoded kind on a new thread and fills the views from its
 * big, sub and url fields. setGames must write the counts before it calls onUpdate, because the
 * redraw reads them back from the preferences. FeedWidget reuses open and fetch for its rows.
 */
package com.quadarix.app;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Home-screen widget showing one figure (widget_stat). Kind "games", this class's own, shows the
 * jumble and tiles figures that the page last handed over through AndroidShell.setGames; other
 * kinds (ThreatsWidget) show the site's figure for the kind.
 */
public class CrustWidget extends AppWidgetProvider {

    /**
     * Preferences file shared by both providers: the games counts here and FeedWidget's
     * feed_kind_<id> entries.
     */
    static final String PREFS = "crust_widgets";
    // The site's widget data, keyed by kind.
    static final String DATA_URL = MainActivity.HOME + "widgets/native?kind=";

    /** The kind this provider shows. */
    String kind() { return "games"; }

    /** Keeps the page's games figures and redraws every placed games widget with them. */
    static void setGames(Context ctx, int jumble, int tiles) {
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // onUpdate below already reads the new counts.
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("games_jumble", jumble).putInt("games_tiles", tiles).apply();
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
        // The ids are only those registered under the CrustWidget component, and kind() on this
        // fresh instance is "games", so the synchronous branch runs.
        new CrustWidget().onUpdate(ctx, mgr, mgr.getAppWidgetIds(new ComponentName(ctx, CrustWidget.class)));
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        // Subclasses override kind(). A missing count reads as 0, so a widget placed before the
        // page ever called setGames shows "Jumble 0" and "Tiles 0".
        String kind = kind();
        if ("games".equals(kind)) {
            SharedPreferences p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            RemoteViews v = stat(ctx, R.string.widget_games, "Jumble " + p.getInt("games_jumble", 0),
                    "Tiles " + p.getInt("games_tiles", 0), MainActivity.HOME + "games/");
            for (int id : ids) mgr.updateAppWidget(id, v);
            return;
        }
        // Public figures come from the site, off the main thread. A failed fetch keeps what the
        // widget showed.
        new Thread(() -> {
            try {
                // Every non-games kind uses the widget_threats label. A missing field becomes an
                // empty string through optString. A network error, an error status or bad JSON
                // ends in the empty catch.
                JSONObject o = fetch(kind);
                RemoteViews v = stat(ctx, R.string.widget_threats, o.optString("big"), o.optString("sub"),
                        o.optString("url"));
                for (int id : ids) mgr.updateAppWidget(id, v);
            } catch (Exception ignored) { }
        }).start();
    }

    /**
     * One view set is built and pushed to every id, so all widgets of a provider show the same
     * figures.
     */
    private static RemoteViews stat(Context ctx, int label, String big, String sub, String url) {
        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_stat);
        v.setTextViewText(R.id.w_label, ctx.getString(label));
        v.setTextViewText(R.id.w_big, big);
        v.setTextViewText(R.id.w_sub, sub);
        v.setOnClickPendingIntent(R.id.w_root, open(ctx, url));
        return v;
    }

    /** A tap that opens url in the app, through MainActivity's `url` extra. */
    static PendingIntent open(Context ctx, String url) {
        // FLAG_UPDATE_CURRENT replaces the extras when a url's request code is reused.
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("url", url);
        // Intents that differ only in extras share one PendingIntent, so each url gets its own
        // request code.
        return PendingIntent.getActivity(ctx, url.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** The site's data for a widget kind. Blocks: call it off the main thread. */
    static JSONObject fetch(String kind) throws Exception {
        // The kind is URL-encoded, so a feed kind such as topic:<name> reaches the query with its
        // ':' sent as %3A.
        HttpURLConnection conn = (HttpURLConnection) new URL(DATA_URL + URLEncoder.encode(kind, "UTF-8")).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token. An empty body makes next() throw, which callers treat like any failed fetch.
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            // Disconnecting in finally releases the connection whether parsing succeeds or throws.
            conn.disconnect();
        }
    }
}
