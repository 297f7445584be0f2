/*
 * Checks the install report, the Other and Shop tabs, the analytics for tab selection, and the
 * back key in the shop's WebView. Analytics runs in dry-run mode, so hit finds hits in the GAv4
 * log instead of on the network. The install ping is read from the FacebookSettings log. In the
 * Shop tab, back steps the WebView through its history first and finishes the activity only when
 * no history is left.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class ShopOtherTest extends AppTest
{
    /**
     * True if any dry-run hit logged under GAv4 contains text. Such lines exist only while dry run
     * is enabled.
     */
    static boolean hit(String text)
    {
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
            if(item.msg.startsWith("Dry run enabled. Would have sent hit") && item.msg.contains(text))
                return true;
        return false;
    }

    static void back(MainActivity a)
    {
        // The framework starts tracking back on the down event and acts on the up event, so both
        // events are sent.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void shopOtherAnalyticsAndInstallPing() throws Exception
    {
        // Dry run is set before setup, so the hits sent while the activity starts are logged
        // rather than sent.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first FacebookSettings line must be the install publish for the app's Facebook ID.
        assertEquals("publishInstallAsync " + a.getString(R.string.FACEBOOKID),
                ShadowLog.getLogsForTag("FacebookSettings").get(0).msg);

        ActionBar bar = a.getSupportActionBar();
        bar.selectTab(bar.getTabAt(5));
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.other_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) a.findViewById(R.id.other_version)).getText().toString());
        bar.selectTab(bar.getTabAt(2));
        // Each hit contains the action, then the category, then the label. The loop appends the
        // label and a trailing comma, so one label cannot match another that merely starts with
        // it.
        String event = "ea=" + a.getString(R.string.ActionTab) + ", ec=" + a.getString(R.string.CategoryBar) + ", el=";
        // Selecting tab 2 must send one hit for each of the three labels. Each label is awaited on
        // its own, so the order of the hits does not matter.
        for(int label : new int[]{R.string.LabelNew, R.string.LabelFavorites, R.string.LabelAnnounce})
            waitFor(() -> hit(event + a.getString(label) + ","));

        bar.selectTab(bar.getTabAt(3));
        WebView web = (WebView) a.findViewById(R.id.shop_webview);
        ShadowWebView shop = shadowOf(web);
        String page = a.getString(R.string.ShopUrl);
        assertEquals(page, shop.getLastLoadedUrl());
        // the shadow keeps no history of its own: enter the two pages a WebView would keep
        shop.pushEntryToHistory(page);
        web.loadUrl(page + "/item");
        shop.pushEntryToHistory(page + "/item");
        // With two entries in the history, the first back moves the WebView to the shop page and
        // keeps the activity. The second back, with no history left, finishes the activity.
        back(a);
        assertEquals(page, web.getOriginalUrl());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }
}
