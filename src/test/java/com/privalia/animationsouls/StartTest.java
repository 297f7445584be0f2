/*
 * Checks that MainActivity shows six icon tabs in tab navigation over a six-page ViewPager.
 * Selecting a tab must move the pager, and moving the pager must select the tab.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest
{
    @Test
    public void sixTabsOverSixPagesMoveTogether() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpaper);

        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(6, bar.getTabCount());
        assertEquals(6, pager.getAdapter().getCount());
        for(int i = 0;i < 6;i++)
            assertNotNull(bar.getTabAt(i).getIcon());

        bar.selectTab(bar.getTabAt(3));
        assertEquals(3, pager.getCurrentItem());
        // This is the reverse direction: changing the page must update the action bar's selection.
        pager.setCurrentItem(5);
        assertEquals(5, bar.getSelectedNavigationIndex());
        bar.selectTab(bar.getTabAt(0));
        assertEquals(0, pager.getCurrentItem());
    }
}
