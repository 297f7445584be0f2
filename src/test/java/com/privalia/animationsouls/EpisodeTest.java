/*
 * Tests NumActivity, the episode screen, when it is opened from the Animes grid. The checks cover
 * its cover image, source spinner, four columns of episode buttons, synopsis toggle, reverse
 * order, favourite heart, ad banner, and what tapping an episode starts. AnimaNumData and PlayData
 * are also driven directly to check parsing and reversed positions. A final test drops a fetch on
 * Back and checks that an episode without URLs is reported. The grid and shown helpers turn the
 * screen state into short strings for assertions.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.waystorm.ads.WSAdBanner;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class EpisodeTest extends AppTest
{
    /**
     * The four column layouts, in the order grid() reads them.
     */
    static int[] COLS = {R.id.Liner1, R.id.Liner2, R.id.Liner3, R.id.Liner4};

    static android.app.Application app()
    {
        return RuntimeEnvironment.getApplication();
    }

    static Intent started() throws Exception
    {
        // getNextStartedActivity removes the intent it returns, so the lambda stores what it found
        // in this one-element array instead of calling it again.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps an Animes cell; opens what the app starts, once built. */
    static NumActivity open(MainActivity a, int cell) throws Exception
    {
        GridView grid = (GridView) a.findViewById(R.id.animes_grid);
        // Waits until the adapter holds at least cell + 1 items, so that the clicked position
        // exists.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > cell);
        grid.performItemClick(null, cell, cell);
        NumActivity n = Robolectric.buildActivity(NumActivity.class, started()).setup().get();
        // The screen is only read once NumConvertState is GONE.
        waitFor(() -> n.findViewById(R.id.NumConvertState).getVisibility() == View.GONE);
        return n;
    }

    /** The four columns, "|" between them, a highlighted episode marked "*". */
    static String grid(NumActivity n)
    {
        StringBuilder s = new StringBuilder();
        for(int c = 0;c < 4;c++)
        {
            ViewGroup col = (ViewGroup) n.findViewById(COLS[c]);
            s.append(c > 0 ? "|" : "");
            for(int i = 0;i < col.getChildCount();i++)
            {
                Button b = (Button) col.getChildAt(i);
                // A button whose text colour is 0xff7a1001 is marked "*". An empty column leaves
                // nothing between its bars, so "1|2|3|" means one button in each of the first
                // three columns and none in the fourth.
                s.append(i > 0 ? " " : "").append(b.getText()).append(b.getCurrentTextColor() == 0xff7a1001 ? "*" : "");
            }
        }
        return s.toString();
    }

    static String shown(NumActivity n)
    {
        // Returns "num", "content", both joined together, or "" when neither view is visible.
        return (n.findViewById(R.id.LinearNum).getVisibility() == View.VISIBLE ? "num" : "")
                + (n.findViewById(R.id.LinearContent).getVisibility() == View.VISIBLE ? "content" : "");
    }

    static void tapFirst(NumActivity n)
    {
        ((ViewGroup) n.findViewById(R.id.Liner1)).getChildAt(0).performClick();
    }

    static int icon(MenuItem item)
    {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void episodeScreenFromTheAnimesGrid() throws Exception
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A saved record 102 at AAID 10203 is what later marks episode 3 once the second source is
        // selected.
        FavoritesData.Singleton().SetCurrentRecord(102);
        FavoritesData.Singleton().SetCurrentAAID(10203);
        FavoritesData.Singleton().SaveCurrent();
        NumActivity n = open(a, 0);

        assertEquals("星塵旅團", n.getActionBar().getTitle());
        ImageView cover = (ImageView) n.findViewById(R.id.iNumImage);
        // Waits until the cover is a bitmap that was not created from the anmationsoul drawable.
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.anmationsoul);
        Spinner hash = (Spinner) n.findViewById(R.id.sHash);
        // The item count followed by the first two labels: two sources.
        assertEquals("2A分流B分流", "" + hash.getCount() + hash.getItemAtPosition(0) + hash.getItemAtPosition(1));
        // The first source has three episodes, one per column, and the fourth column is empty.
        assertEquals("1|2|3|", grid(n));

        Button content = (Button) n.findViewById(R.id.btn_content);
        content.performClick();
        assertEquals("返回", content.getText());
        assertEquals("content", shown(n));
        assertTrue(((TextView) n.findViewById(R.id.tContent)).getText().toString().startsWith("一群少年駕駛"));
        content.performClick();
        assertEquals("簡介", content.getText());
        assertEquals("num", shown(n));

        hash.setSelection(1);
        waitFor(() -> grid(n).equals("1|2|3*|4"));
        Button reverse = (Button) n.findViewById(R.id.btn_Reverse);
        assertEquals(n.getString(R.string.Reverse), reverse.getText());
        reverse.performClick();
        assertEquals(n.getString(R.string.UnReverse), reverse.getText());
        // Reversing changes the order across the columns, and the highlight stays on episode 3.
        assertEquals("4|3*|2|1", grid(n));

        RoboMenu menu = new RoboMenu(n);
        n.onCreateOptionsMenu(menu);
        MenuItem heart = menu.findItem(1);
        // CheckFavorites(1) is false while title 1 is kept. The first tap therefore adds the title
        // and switches the icon to second_likedel, and the second tap removes it again.
        assertEquals(R.drawable.second_likeadd, icon(heart));
        n.onOptionsItemSelected(heart);
        assertFalse(FavoritesData.Singleton().CheckFavorites(1));
        assertEquals(R.drawable.second_likedel, icon(heart));
        n.onOptionsItemSelected(heart);
        assertTrue(FavoritesData.Singleton().CheckFavorites(1));
        assertEquals(R.drawable.second_likeadd, icon(heart));

        assertTrue(((ViewGroup) n.findViewById(R.id.num_admob_layout)).getChildAt(0) instanceof WSAdBanner);
        tapFirst(n);
        assertEquals(FlyPlay.class.getName(), started().getComponent().getClassName());
        // After reversing, the first button is episode 4, so the URL belongs to AAID 10204.
        assertEquals("http://127.0.0.1:18765/video/10204/1.mp4", PlayData.Singleton().GetUrl());
    }

    @Test
    public void orderMirrorsPositionsAndWrappedRepliesParse() throws Exception
    {
        // Only m_ID is set. LoadNum then fetches title 4 on the calling thread.
        Anima title = new Anima();
        title.m_ID = 4;
        AnimaNumData.SetContent(app(), title);
        AnimaNumData d = AnimaNumData.Singleton();
        d.LoadNum(); // the array comes inside an XML <string>
        assertTrue(d.isLoadState());
        assertArrayEquals(new String[]{"A分流", "B分流"}, d.GetHash());
        assertTrue(d.GetContent().startsWith("發條城市裡"));
        // Before reversing, position 0 is episode 1 with AAID 40101, and Getindex maps 0 to 0 and
        // 2 to 2.
        assertEquals("1 40101 0 2", d.GetNum(0) + " " + d.GetAAID(0) + " " + d.Getindex(0) + " " + d.Getindex(2));
        d.ChangeReverse();
        // After ChangeReverse, the positions are mirrored. Position 0 is episode 3 (40103),
        // Getindex(0) is 2 and Getindex(2) is 0.
        assertEquals("3 40103 2 0", d.GetNum(0) + " " + d.GetAAID(0) + " " + d.Getindex(0) + " " + d.Getindex(2));

        // the object comes inside quotes; reversed position 2 is episode 1 (two parts)
        assertTrue(PlayData.SetContext(app(), 2));
        PlayData p = PlayData.Singleton();
        // The player starts at part 0 of the two parts, and NextUrl moves to part 2's URL.
        assertEquals(0, p.GetCurrentNum());
        assertEquals(2, p.GetSize());
        assertTrue(p.NextUrl());
        assertEquals("http://127.0.0.1:18765/video/40101/2.mp4", p.GetUrl());

        title.m_ID = 3; // its synopsis reply is "null"
        AnimaNumData.SetContent(app(), title);
        d.LoadNum();
        // The "null" synopsis reply becomes an empty string.
        assertEquals("", d.GetContent());
    }

    @Test
    public void backDropsAFetchAndAnEpisodeWithoutUrlsIsReported() throws Exception
    {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        NumActivity n = open(a, 0);
        // A snapshot of the running threads, so that only the threads started by the tap are
        // joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        tapFirst(n);
        assertEquals(View.VISIBLE, n.findViewById(R.id.NumConvertState).getVisibility());
        // Back is pressed while the tap's fetch is still showing NumConvertState.
        n.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        joinThreadsSince(before);
        // Runs the main looper once, so that any result the fetch thread posted is handled.
        waitFor(() -> true);
        assertEquals(1, PlayData.Singleton().GetSize()); // fetched, then dropped
        // The fetched URLs were dropped and no player was started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Cell 4 is 海風物語, whose first episode has no URLs.
        NumActivity n5 = open(a, 4);
        assertEquals("海風物語", n5.getActionBar().getTitle());
        tapFirst(n5);
        waitFor(() -> server.reports().size() > 0 && n5.getString(R.string.Convert_Error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The server recorded one report: AAID 50101 with code 4.
        assertEquals("[50101,4]", server.reports().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After OK the loading view is hidden and no activity is started.
        waitFor(() -> n5.findViewById(R.id.NumConvertState).getVisibility() == View.GONE);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
