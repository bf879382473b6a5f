package com.quadarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

/**
 * The app's start on this machine, with Robolectric as its host: with the site's stand-in
 * running, starts MainActivity as the launcher does, or from a VIEW intent when -Durl= names a
 * page, and prints the page the WebView was given.
 *
 * mvn -q test -Dtest=Start [-Durl=https://news-portal.example/news/]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SiteServer.start();
        String url = System.getProperty("url");
        Intent intent = url == null || url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WebView page: " + activity.getBridge().getWebView().getUrl());
    }
}
