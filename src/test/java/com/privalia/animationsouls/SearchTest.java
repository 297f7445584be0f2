/*
 * Drives the search tab of MainActivity under Robolectric, and also calls the AnimaData search
 * directly. The UI tests open the activity, select tab 4, read the grid through cells, and compare
 * what they read with the titles in the catalogue. The AnimaData and AnimaNumData singletons hold
 * state that the activity and the assertions share: the loaded catalogue, the current search
 * results, and the ID of the tapped title. One test hides the catalogue key so the tab opens
 * before any data exists, then restores the key and runs the load itself. Another test destroys
 * the activity between a tap and its result.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ad2iction.mobileads.Ad2ictionView;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTest
{
    /** The grid's cells as "name age" joined by " | ". */
    static String cells(GridView grid) throws Exception
    {
        // Children are read only after layout has settled, because an AdapterView creates and
        // rebinds its child views during layout; right after setQuery the grid could still show
        // the old cells.
        waitFor(() -> !grid.isLayoutRequested());
        StringBuilder s = new StringBuilder();
        for(int i = 0;i < grid.getChildCount();i++)
        {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            // Each cell contributes its tName and tUpdate texts, and only cells after the first
            // get a separator. Two cells read "A 3天前 | B 1年前", and an empty grid reads "".
            s.append(i > 0 ? " | " : "").append(((TextView) cell.findViewById(R.id.tName)).getText())
                    .append(' ').append(((TextView) cell.findViewById(R.id.tUpdate)).getText());
        }
        return s.toString();
    }

    @Test
    public void typingLeavesTheTitlesHoldingTheTextAndATapOpensOne() throws Exception
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is selected only once AnimaData reports the catalogue loaded, so the grid fills
        // from data that is already present.
        waitFor(() -> AnimaData.Singleton().isLoadingState());
        // Tab 4 is the page that holds serch_gridview and searchView, so both are looked up only
        // after it is selected.
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(4));
        GridView grid = (GridView) a.findViewById(R.id.serch_gridview);
        SearchView search = (SearchView) a.findViewById(R.id.searchView);
        waitFor(() -> grid.getChildCount() > 0);
        // With no query, all eight titles are listed newest first: the ages 25 minutes, 3 hours
        // and 3 days rise along the prefix.
        assertEquals(8, grid.getAdapter().getCount());
        assertTrue(cells(grid).startsWith("星塵旅團 25分鐘前 | 雲端劍姬 3小時前 | 月下茶館 3天前"));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.serch_ad_layout);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof Ad2ictionView);

        // letter by letter, each time over the whole catalogue
        search.setQuery("夜", false);
        assertEquals("夜行書店 35天前", cells(grid));
        // setQuery with submit set to false still filters, so the grid follows each text change
        // and not only a submission.
        search.setQuery("夜x", false);
        assertEquals("", cells(grid));
        search.setQuery("夜", false);
        assertEquals("夜行書店 35天前", cells(grid));

        // Submitting collapses the view to its icon but keeps the filter. 之約 matches inside a
        // name, giving 紙鶴之約.
        search.setQuery("之約", true);
        assertTrue(search.isIconified());
        assertEquals("紙鶴之約 1年前", cells(grid));

        Application app = RuntimeEnvironment.getApplication();
        // Position 0 of the filtered grid is 紙鶴之約, so the tap must select that result's ID, 6,
        // rather than the first title of the catalogue.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The started activity is polled for, because it may not be recorded yet when
        // performItemClick returns.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, AnimaNumData.Singleton().GetCurrentID());
    }

    @Test
    public void tabOpenedBeforeTheCatalogueFillsWhenItArrives() throws Exception
    {
        editData("\"titles\"", "\"gone\"");    // no catalogue can load yet
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(4));
        GridView grid = (GridView) a.findViewById(R.id.serch_gridview);
        // Draining the main looper lets everything the tab posted run; even then the grid has no
        // adapter at all, rather than an empty one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, grid.getAdapter());

        editData("\"gone\"", "\"titles\"");
        AnimaData.SetContent(RuntimeEnvironment.getApplication(), fragment(a, Animes.class));   // the load as Animes runs it
        // No tab is reselected, so the grid that is already shown must fill from the load alone.
        waitFor(() -> grid.getChildCount() > 0);
        assertEquals(8, grid.getAdapter().getCount());
    }

    @Test
    public void aTapEndingAfterTheAppClosedOpensNothing() throws Exception
    {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        waitFor(() -> AnimaData.Singleton().isLoadingState());
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(4));
        GridView grid = (GridView) a.findViewById(R.id.serch_gridview);
        waitFor(() -> grid.getChildCount() > 0);
        // Taking the thread set just before the tap lets joinThreadsSince single out the threads
        // the tap started, so they finish before teardown.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        joinThreadsSince(before);
        c.pause().stop().destroy();    // the user left before the title opened
        // Idling after destroy runs anything the tap posted. The assertions then require that no
        // touch stays flagged and that no activity is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AnimaData.Singleton().CheckTouch());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void searchKeepsNamesHoldingTheTextInResultPositions() throws Exception
    {
        AnimaData data = AnimaData.Singleton();
        // A search before SetContent must not fail, and it gives an empty result.
        data.SearchAnima("星");
        assertEquals(0, data.GetCount());   // nothing to search before the catalogue loads

        // The catalogue is loaded through an Animes fragment that is never attached, so no
        // activity takes part here.
        AnimaData.SetContent(RuntimeEnvironment.getApplication(), Animes.newInstance("a", "a"));
        assertEquals(8, data.GetCount());   // every title before any search
        data.SearchAnima("下茶");             // inside a name, not only its start
        assertEquals(1, data.GetCount());
        // GetCurrent indexes the result list: the only hit for 下茶 is 月下茶館, and its m_ID is 3.
        assertEquals(3, data.GetCurrent(0).m_ID);
        data.SearchAnima("雲端");             // badge and age of the result, not of the catalogue's first
        assertEquals("雲端劍姬", data.GetSearchAnima(0).m_Name);
        assertEquals(2, data.GetSearchTab(0));
        assertEquals(2, data.GetSearchTime(0));
        // A string that no single name contains gives no results, even though 茶館 and 之 each appear
        // in some name.
        data.SearchAnima("茶館之");
        assertEquals(0, data.GetCount());
        // An empty query restores all eight titles.
        data.SearchAnima("");
        assertEquals(8, data.GetCount());
    }
}
