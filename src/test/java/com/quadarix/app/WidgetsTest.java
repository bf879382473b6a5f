package com.quadarix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import site.SiteServer;

/** The widget providers as the home screen's widget host calls them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager host = shadowOf(manager);

    @Before
    public void startTheSite() throws Exception {
        SiteServer.start();
    }

    private String text(int widget, int id) {
        return ((TextView) host.getViewFor(widget).findViewById(id)).getText().toString();
    }

    private String kindOf(int widget) {
        return app.getSharedPreferences("crust_widgets", Context.MODE_PRIVATE).getString("feed_kind_" + widget, null);
    }

    private ViewGroup rows(int widget) {
        return host.getViewFor(widget).findViewById(R.id.f_list);
    }

    /** The page that a tap on view opens in the app. */
    private String tap(View view) {
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("url");
    }

    @Test
    public void gamesWidgetShowsWhatThePageHandsOver() throws Exception {
        int widget = host.createWidget(CrustWidget.class, R.layout.widget_stat);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.ShellBridge shell = (MainActivity.ShellBridge)
                shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("AndroidShell");

        shell.setGames(3, 7);
        assertEquals("Games", text(widget, R.id.w_label));
        assertEquals("Jumble 3", text(widget, R.id.w_big));
        assertEquals("Tiles 7", text(widget, R.id.w_sub));
        shell.setGames(4, 9);
        assertEquals("Jumble 4", text(widget, R.id.w_big));
        assertEquals("Tiles 9", text(widget, R.id.w_sub));
    }

    @Test
    public void threatsWidgetShowsTheSitesFigureAndOpensItsPage() throws Exception {
        int widget = host.createWidget(ThreatsWidget.class, R.layout.widget_stat);
        Eventually.until("the threats figure", () -> "Severe".equals(text(widget, R.id.w_big)));
        assertEquals("Threats", text(widget, R.id.w_label));
        assertEquals("Two alerts in the north today", text(widget, R.id.w_sub));
        assertEquals("https://news-portal.example/threats/", tap(host.getViewFor(widget).findViewById(R.id.w_root)));
    }

    @Test
    public void articlesWidgetListsTheSitesItemsAndARowOpensIt() throws Exception {
        int widget = host.createWidget(ArticlesFeedWidget.class, R.layout.widget_feed);
        assertEquals("articles", kindOf(widget));
        Eventually.until("the article rows", () -> rows(widget).getChildCount() == 2);
        View row = rows(widget).getChildAt(1);
        assertEquals("Markets close higher", ((TextView) row.findViewById(R.id.r_text)).getText().toString());
        assertEquals("1 h ago", ((TextView) row.findViewById(R.id.r_when)).getText().toString());
        assertEquals(View.GONE, host.getViewFor(widget).findViewById(R.id.f_empty).getVisibility());
        assertEquals("https://news-portal.example/news/markets-close/", tap(row.findViewById(R.id.r_root)));
    }

    @Test
    public void noItemsOrAFailedFetchShowTheEmptyLine() throws Exception {
        int widget = host.createWidget(ArticlesFeedWidget.class, R.layout.widget_feed);
        Eventually.until("the article rows", () -> rows(widget).getChildCount() == 2);
        AppWidgetProvider provider = host.getAppWidgetProviderFor(widget);
        for (String kind : new String[] { "topic:Quiet", "no-such-kind" }) {
            FeedWidget.setKind(app, widget, kind);
            provider.onUpdate(app, manager, new int[] { widget });
            Eventually.until("the empty line for " + kind,
                    () -> host.getViewFor(widget).findViewById(R.id.f_empty).getVisibility() == View.VISIBLE);
            assertEquals(0, rows(widget).getChildCount());
            // Back to rows, so the next kind starts from a full list.
            FeedWidget.setKind(app, widget, "articles");
            provider.onUpdate(app, manager, new int[] { widget });
            Eventually.until("the article rows", () -> rows(widget).getChildCount() == 2);
        }
    }

    @Test
    public void topicWidgetListsItsTopicAndKeepsAStoredKind() throws Exception {
        int widget = host.createWidget(TopicFeedWidget.class, R.layout.widget_feed);
        assertEquals("topic:Gaza", kindOf(widget));
        Eventually.until("the topic row", () -> rows(widget).getChildCount() == 1);
        assertEquals("Gaza", text(widget, R.id.f_label));
        assertEquals("Aid convoy reaches the north",
                ((TextView) rows(widget).getChildAt(0).findViewById(R.id.r_text)).getText().toString());

        FeedWidget.setKind(app, widget, "articles");
        host.getAppWidgetProviderFor(widget).onUpdate(app, manager, new int[] { widget });
        assertEquals("articles", kindOf(widget));
        Eventually.until("the article rows", () -> rows(widget).getChildCount() == 2);
    }
}
