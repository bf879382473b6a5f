package com.quadarix.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;

/** Article feed widget (kind = "articles"). */
public class ArticlesFeedWidget extends FeedWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        // Widgets without a stored kind get the articles feed.
        for (int id : ids) {
            android.content.SharedPreferences p =
                    context.getSharedPreferences("crust_widgets", Context.MODE_PRIVATE);
            // Only ids with no stored kind are written, so a kind already set for a widget is
            // never overwritten.
            if (!p.contains("feed_kind_" + id)) setKind(context, id, "articles");
        }
        super.onUpdate(context, manager, ids);
    }
}
