/*
 * Renders each placed feed widget as a header and one row per item from the site. Each widget's
 * kind is read from preferences, defaulting to articles, and fetched on its own thread. Rows use
 * CrustWidget.fetch for data and CrustWidget.open for their taps, so each item url gets its own
 * PendingIntent.
 */
package com.quadarix.app;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home-screen list of the site's items for the widget's kind ("articles" or "topic:<name>"),
 * which each placed widget keeps as feed_kind_<id> in the crust_widgets preferences.
 */
public class FeedWidget extends AppWidgetProvider {

    /** Stores the kind that widget id shows. */
    static void setKind(Context ctx, int id, String kind) {
        // Kinds are stored per id, so two feed widgets can show different topics. Until this runs
        // for an id, that widget shows articles.
        ctx.getSharedPreferences(CrustWidget.PREFS, Context.MODE_PRIVATE).edit()
                .putString("feed_kind_" + id, kind).apply();
    }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        SharedPreferences p = ctx.getSharedPreferences(CrustWidget.PREFS, Context.MODE_PRIVATE);
        for (int id : ids) {
            String kind = p.getString("feed_kind_" + id, "articles");
            // The items come from the site, off the main thread.
            new Thread(() -> mgr.updateAppWidget(id, feed(ctx, kind))).start();
        }
    }

    private static RemoteViews feed(Context ctx, String kind) {
        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_feed);
        // A topic feed is headed by its topic's name.
        v.setTextViewText(R.id.f_label, kind.startsWith("topic:")
                ? kind.substring("topic:".length()) : ctx.getString(R.string.widget_feed_articles));
        JSONArray items;
        try {
            items = CrustWidget.fetch(kind).getJSONArray("items");
        } catch (Exception e) {
            // A failed fetch shows f_empty, as no items do.
            items = new JSONArray();
        }
        // A host that reapplies onto the shown views would otherwise add the rows twice.
        v.removeAllViews(R.id.f_list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            RemoteViews row = new RemoteViews(ctx.getPackageName(), R.layout.widget_feed_row);
            row.setTextViewText(R.id.r_text, item.optString("text"));
            row.setTextViewText(R.id.r_when, item.optString("when"));
            row.setOnClickPendingIntent(R.id.r_root, CrustWidget.open(ctx, item.optString("url")));
            v.addView(R.id.f_list, row);
        }
        // With three items f_empty is GONE. With zero items, or after a failed fetch, it is
        // VISIBLE.
        v.setViewVisibility(R.id.f_empty, items.length() == 0 ? View.VISIBLE : View.GONE);
        return v;
    }
}
