/*
 * Tests favourites across the app: adding them from a search cell and from NumActivity's heart,
 * and the Favorites tab with its edit mode, removal and refresh from the server. It also checks
 * that the list is still there in a new MainActivity and that the tab's banners are destroyed when
 * its view is rebuilt. FavoritesData is also tested directly, including play records kept per
 * source. In those direct tests, calling SetContent again stands for a restart, because it
 * rebuilds the singleton from what was stored.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adlocus.AdLocusLayout;

import java.awt.Color;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class FavoritesTest extends AppTest
{
    static Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Selects the tab at this index, then waits until the given grid has cells.
     */
    static GridView tab(MainActivity a, int tab, int grid) throws Exception
    {
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(tab));
        GridView g = (GridView) a.findViewById(grid);
        waitFor(() -> g.getChildCount() > 0);
        return g;
    }

    /** Each cell as "name number clicks age badge", joined by " | ". */
    static String cells(GridView g) throws Exception
    {
        // Waits for pending layout, so the children reflect the adapter's current data.
        waitFor(() -> !g.isLayoutRequested());
        StringBuilder s = new StringBuilder();
        for(int i = 0;i < g.getChildCount();i++)
        {
            View cell = g.getChildAt(i);
            s.append(i > 0 ? " | " : "");
            // The four texts, each followed by a space, then the badge's resource name or "-".
            for(int id : new int[]{R.id.tName, R.id.tNum, R.id.tClickNum, R.id.tUpdate})
                s.append(((TextView) cell.findViewById(id)).getText()).append(' ');
            ImageView badge = (ImageView) cell.findViewById(R.id.itab);
            s.append(badge.getVisibility() != View.VISIBLE ? "-"
                    : app().getResources().getResourceEntryName(shadowOf(badge.getDrawable()).getCreatedFromResId()));
        }
        return s.toString();
    }

    static View button(GridView g, int i)
    {
        return g.getChildAt(i).findViewById(R.id.animes_btn);
    }

    /** Whether the app has destroyed this ad view of stubs/. */
    static boolean destroyed(Object ad)
    {
        return ReflectionHelpers.<Boolean>getField(ad, "destroyed");
    }

    static int background(View v)
    {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void favouritesAreAddedShownEditedRefreshedKeptAndOpened() throws Exception
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The catalogue state is awaited before tab 4, the search tab, is opened.
        waitFor(() -> AnimaData.Singleton().isLoadingState());
        GridView found = tab(a, 4, R.id.serch_gridview);
        // a search cell's button (only shown when Serch.m_favoriteson, which nothing sets)
        button(found, 1).performClick();
        // The del drawable on the button shows that the title is now kept.
        assertEquals(R.drawable.del, background(button(found, 1)));
        // NumActivity's heart
        found.performItemClick(found.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(Robolectric.buildActivity(NumActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get()).clickMenuItem(1);

        GridView grid = tab(a, 2, R.id.favorites_grid);
        // Both added titles are now in the Favorites grid.
        assertEquals("雲端劍姬 3 3120 3小時前 endtab | 星塵旅團 4 5210 25分鐘前 hottab", cells(grid));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.favorites_Admob_layout);
        assertTrue(banner.getChildAt(0) instanceof AdLocusLayout);

        View edit = a.findViewById(R.id.favorites_removebtn);
        // Outside edit mode the remove buttons are GONE.
        assertEquals(View.GONE, button(grid, 0).getVisibility());
        edit.performClick();
        assertEquals(R.drawable.likeedit_01, background(edit));
        // Called only for its wait on layout, so the buttons reflect edit mode.
        cells(grid);
        assertEquals(View.VISIBLE, button(grid, 1).getVisibility());
        button(grid, 1).performClick();    // a second tap before the grid is rebuilt adds it back
        button(grid, 1).performClick();
        // The two taps cancel out, and both titles are still listed.
        assertEquals("雲端劍姬 3 3120 3小時前 endtab | 星塵旅團 4 5210 25分鐘前 hottab", cells(grid));
        button(grid, 1).performClick();
        // A single tap removes 星塵旅團.
        assertEquals("雲端劍姬 3 3120 3小時前 endtab", cells(grid));
        edit.performClick();
        assertEquals(R.drawable.likeedit_00, background(edit));
        cells(grid);
        // Leaving edit mode hides the remove buttons again.
        assertEquals(View.GONE, button(grid, 0).getVisibility());

        // The server's episode count for aaid 20103 changes from 3 to 4. The refresh button picks
        // this up without a restart.
        editData("\"aaid\": 20103, \"num\": 3", "\"aaid\": 20103, \"num\": 4");
        a.findViewById(R.id.favorites_refresh).performClick();
        waitFor(() -> cells(grid).startsWith("雲端劍姬 4 "));

        // A new MainActivity still lists the kept title, with the refreshed count of 4.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView kept = tab(again, 2, R.id.favorites_grid);
        assertEquals("雲端劍姬 4 3120 3小時前 endtab", cells(kept));
        ImageView cover = (ImageView) kept.getChildAt(0).findViewById(R.id.pci);    // the server's picture of title 2
        // The expected pixel is Color.HSBtoRGB at hue 2 × 0.137 mod 1 = 0.274, saturation 0.55 and
        // brightness 0.85. This is checked against the cover loaded from the server for title 2.
        waitFor(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1) == Color.HSBtoRGB(2 * 0.137f % 1f, 0.55f, 0.85f));
        kept.performItemClick(kept.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(NumActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Opening the kept cell loads title 2 into AnimaNumData.
        waitFor(() -> AnimaNumData.Singleton().GetCurrentID() == 2);
    }

    @Test
    public void aNewViewDestroysTheBannersItReplaces() throws Exception
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(2));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.favorites_Admob_layout);
        waitFor(() -> banner.getChildAt(0) instanceof AdLocusLayout);
        Favorites f = fragment(a, Favorites.class);
        // The current ad objects are kept, so the test can check later that they were destroyed.
        Object vpon = ReflectionHelpers.getField(f, "m_Vpadnad"), ad2 = ReflectionHelpers.getField(f, "m_Banner");
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpaper);    // swiped away and back
        // Moving to page 5 and back to page 2 makes the tab's view again.
        pager.setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);    // the tab's view is made again
        // Waits until m_Banner holds a new object and a fresh AdLocusLayout is attached.
        waitFor(() -> ReflectionHelpers.getField(f, "m_Banner") != ad2 && banner.getChildAt(0) instanceof AdLocusLayout);
        assertTrue(destroyed(vpon));
        assertTrue(destroyed(ad2));
    }

    @Test
    public void checkFavoritesIsTrueForATitleNotKeptAndTheListOutlivesARestart()
    {
        Anima t = new Anima();
        t.m_ID = 2; t.m_Name = "雲端劍姬"; t.m_Picurl = "p"; t.m_Num = 3; t.m_EndNum = 3;
        t.m_ClickRate = 7; t.m_min = 180; t.m_hour = 3; t.m_Tag = "奇幻"; t.m_Type = "TV";
        FavoritesData.SetContent(app());
        // True here means title 2 is not kept yet.
        assertTrue(FavoritesData.Singleton().CheckFavorites(2));
        FavoritesData.Singleton().AddFavorites(t);
        // Adding the same title twice still stores it only once, as the count of 1 after reloading
        // shows.
        FavoritesData.Singleton().AddFavorites(t);
        assertFalse(FavoritesData.Singleton().CheckFavorites(2));

        // Reloading through SetContent shows what was stored.
        FavoritesData.SetContent(app());
        FavoritesData f = FavoritesData.Singleton();
        assertEquals(1, f.GetAnimatCount());
        assertFalse(f.CheckFavorites(2));
        // Name, episode count, clicks, picture URL, tab, time and hour, read back after the
        // reload.
        assertEquals("雲端劍姬 3 7 p 2 2 3", f.GetAnimaName(0) + " " + f.GetAnimaNum(0) + " " + f.GetAnimaClickNum(0)
                + " " + f.GetAnimaPicUrl(0) + " " + f.GetTab(0) + " " + f.GetTime(0) + " " + f.GetHour(0));

        f.DelFavorites(t);
        // A second delete changes nothing, and the emptied list stays empty after reloading.
        f.DelFavorites(t);
        assertTrue(f.CheckFavorites(2));
        FavoritesData.SetContent(app());
        assertEquals(0, FavoritesData.Singleton().GetAnimatCount());
    }

    @Test
    public void playRecordsAreKeptPerSourceAndAnotherEpisodeStartsAtItsBeginning()
    {
        FavoritesData.SetContent(app());
        FavoritesData f = FavoritesData.Singleton();
        // True while no record has been saved for source 101.
        assertTrue(f.CheckRecordData(101));
        f.SetCurrentRecord(101);
        f.SetCurrentAAID(10102);
        f.SetCurrentPart(1);
        f.SetCurrentTime(5000);
        f.SaveCurrent();

        FavoritesData.SetContent(app());
        f = FavoritesData.Singleton();
        // After the reload, record 101 exists and still holds AAID 10102.
        assertFalse(f.CheckRecordData(101));
        assertEquals(10102, f.GetAAID(101));
        f.SetCurrentRecord(101);
        f.SetCurrentAAID(10102);
        assertEquals(1, f.GetCurrentPart());
        // Setting the same AAID again restores the saved part 1 and time 5000.
        assertEquals(5000, f.GetCurrentTime());
        f.SetCurrentAAID(10103);
        assertEquals(0, f.GetCurrentPart());
        // A different AAID starts again at part 0 and time 0.
        assertEquals(0, f.GetCurrentTime());
        f.SaveCurrent();

        assertTrue(f.CheckRecordData(102));
        f.SetCurrentRecord(102);
        // The new record 102 starts with AAID 0.
        assertEquals(0, f.GetCurrentAAID());
        f.SetCurrentAAID(10201);
        f.SaveCurrent();
        assertEquals(10103, f.GetAAID(101));
        // Each source keeps its own AAID: 10103 for source 101 and 10201 for source 102.
        assertEquals(10201, f.GetAAID(102));
    }
}
