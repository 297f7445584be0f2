/*
 * Renders MainActivity's first screen as text. It prints the tab icons by resource entry name,
 * with the selected tab bracketed, then the hot pager's titles from TopData, then one line per
 * top-list row.
 */
package com.privalia.animationsouls;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, not a test: README's start command runs it. It launches MainActivity against
 * the stubs/ server and prints what the first screen shows.
 */
public class StartApp extends AppTest
{
    @Test
    public void start() throws Exception
    {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup rows = (ViewGroup) activity.findViewById(R.id.toplayout);
        // The rows appear only after the top list has loaded, so printing waits until at least one
        // row exists.
        waitFor(() -> rows.getChildCount() > 0);

        ActionBar bar = activity.getSupportActionBar();
        StringBuilder screen = new StringBuilder("Tabs:");
        for(int i = 0;i < bar.getTabCount();i++)
        {
            // The tabs carry only icons; the shadow recovers each drawable's resource ID so its
            // entry name can be printed.
            int icon = shadowOf(bar.getTabAt(i).getIcon()).getCreatedFromResId();
            // The selected tab appears as " [name]" and the others as "  name". For example, with
            // tab 0 selected: "Tabs: [a]  b".
            screen.append(i == bar.getSelectedNavigationIndex() ? " [" : "  ")
                    .append(activity.getResources().getResourceEntryName(icon))
                    .append(i == bar.getSelectedNavigationIndex() ? "]" : "");
        }
        screen.append("\nHot pager: ").append(TopData.Singleton().GetHotSize()).append(" pages:");
        for(int i = 0;i < TopData.Singleton().GetHotSize();i++)
            screen.append(i == 0 ? " " : " | ").append(TopData.Singleton().GetAnimaName(i));
        screen.append("\nTop list:\n");
        for(int i = 0;i < rows.getChildCount();i++)
        {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Each row prints its name, episode number, click count and update age, taken from
            // four TextViews.
            screen.append(String.format("  %s  第%s集  點擊 %s  %s%n",
                    text(row, R.id.toptname), text(row, R.id.toptnum),
                    text(row, R.id.topclickrate2), text(row, R.id.toptupatetime)));
        }
        System.out.println(screen);
    }

    private static CharSequence text(ViewGroup row, int id)
    {
        return ((TextView) row.findViewById(id)).getText();
    }
}
