package com.quadarix.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;

// FeedWidget whose new instances default to the Gaza topic; instances that
// already have a stored kind keep it.
public class TopicFeedWidget extends FeedWidget {
    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        for (int id : ids) {
            SharedPreferences p = ctx.getSharedPreferences("crust_widgets", Context.MODE_PRIVATE);
            // Runs before super.onUpdate so the first render has a kind. Any stored feed_kind_
            // entry is left as is.
            if (!p.contains("feed_kind_" + id)) setKind(ctx, id, "topic:Gaza");
        }
        super.onUpdate(ctx, mgr, ids);
    }
}
