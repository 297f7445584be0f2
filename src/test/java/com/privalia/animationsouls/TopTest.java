/*
 * Tests the Top tab of MainActivity: the hot pager, the top rows, the ad banner, refresh, and the
 * age labels. start sets the fields a and rows, which column and the other helpers read, so each
 * test calls start before reading rows. opened turns the intent a tap started into a real
 * NumActivity and returns that activity's action-bar title. Between steps, the tests change the
 * server's data with editData, or with ages, which rewrites each title's age in minutes.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad2iction.mobileads.Ad2ictionView;

import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TopTest extends AppTest
{
    private MainActivity a;
    private ViewGroup rows;

    private void start() throws Exception
    {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        rows = (ViewGroup) a.findViewById(R.id.toplayout);
        // Rows exist only once the top list has loaded, and column assumes they are present.
        waitFor(() -> rows.getChildCount() > 0);
    }

    /** One text view's text in every row, space-separated. */
    private String column(int id)
    {
        StringBuilder s = new StringBuilder();
        for(int i = 0;i < rows.getChildCount();i++)
            s.append(i == 0 ? "" : " ").append(text(rows.getChildAt(i), id));
        return s.toString();
    }

    private static String text(View v, int id)
    {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The title in the action bar of the NumActivity the app has just started. */
    private static String opened() throws Exception
    {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is launched as a real NumActivity, so the returned title is whatever that
        // activity shows for the intent.
        return Robolectric.buildActivity(NumActivity.class, next).setup().get().getActionBar().getTitle().toString();
    }

    /** Gives the data's titles, in order, these ages in minutes; each age past the last title adds one. */
    private static void ages(int... minutes) throws Exception
    {
        // The file that data points to is parsed, edited and written back whole as UTF-8.
        JSONObject d = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
        JSONArray t = d.getJSONArray("titles");
        for(int i = 0;i < minutes.length;i++)
        {
            // Once i reaches the end of the array, a title with id i+1 is appended. With 8 titles,
            // the ninth age creates id 9 named 新番9. Each step appends at most one title, so the
            // index never jumps past the end.
            if(i == t.length())
                t.put(new JSONObject().put("id", i + 1).put("name", "新番" + (i + 1)));
            t.getJSONObject(i).put("updatedMinutesAgo", minutes[i]);
        }
        Files.write(data.toPath(), d.toString().getBytes("UTF-8"));
    }

    @Test
    public void topTabShowsHotPagesAndRowsAndOpensATitle() throws Exception
    {
        start();
        ViewPager hot = (ViewPager) a.findViewById(R.id.hotviewpager);
        assertEquals(5, hot.getAdapter().getCount());
        assertNull(fragment(a, Hot_Anima.class));    // the hot pages go with the Top tab
        // The hot page fragments are children of the TopAnime fragment, which is why the
        // activity-level lookup above finds none.
        assertTrue(fragment(a, TopAnime.class).getChildFragmentManager().getFragments().get(0) instanceof Hot_Anima);
        assertEquals("雲端劍姬", text(hot.getChildAt(1), R.id.hot_name));
        // The five newest titles fill the pager, and the remaining three become the rows, still in
        // newest-first order.
        assertEquals("機巧少年 夜行書店 紙鶴之約", column(R.id.toptname));
        assertEquals("3 2 3", column(R.id.toptnum));
        assertEquals("7400 640 12000", column(R.id.topclickrate2));
        assertEquals("7天前 35天前 1年前", column(R.id.toptupatetime));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.top_admob_layout);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof Ad2ictionView);

        // A tap on a row's button and a tap on a hot page's picture each open NumActivity for
        // their own title.
        rows.getChildAt(1).findViewById(R.id.topbtn).performClick();
        assertEquals("夜行書店", opened());
        hot.getChildAt(1).findViewById(R.id.hot_pic).performClick();
        assertEquals("雲端劍姬", opened());
    }

    @Test
    public void aRowWhoseEntryIsGoneLeavesLaterTapsWorking() throws Exception
    {
        start();
        editData("\"titles\"", "\"gone\"");    // the refresh gets no list, and the rows stay
        a.findViewById(R.id.toprefresh).performClick();
        // A hidden top_loading marks the refresh as finished, even though it received no list.
        waitFor(() -> a.findViewById(R.id.top_loading).getVisibility() == View.GONE);
        rows.getChildAt(1).findViewById(R.id.topbtn).performClick();
        // A tap on a row whose entry is gone shows the GER_ERROR toast.
        waitFor(() -> a.getString(R.string.GER_ERROR).equals(ShadowToast.getTextOfLatestToast()));

        editData("\"gone\"", "\"titles\"");
        a.findViewById(R.id.toprefresh).performClick();
        // The next tap waits until TopData reports loaded again, and it must open the title, so
        // the earlier failed tap left nothing blocking later taps.
        waitFor(() -> TopData.Singleton().CheckIsLoading());
        rows.getChildAt(1).findViewById(R.id.topbtn).performClick();
        assertEquals("夜行書店", opened());
    }

    @Test
    public void ageShowsItsLargestWholeUnit() throws Exception
    {
        // five newest in the pager; the rows get 59 min, 60 min, 1439 min, 1 day, 364 days, 365 days
        ages(1, 2, 3, 59, 4, 1440, 1439, 5, 60, 525599, 525600);
        // Sorted by age, 1 to 5 fill the pager, and the values below show how the remaining six
        // round down. 59 stays in minutes, and 60/60 gives 1 hour. 1439/60 = 23.98 floors to 23
        // hours, and 1440 is exactly 1 day. 525599/1440 = 364.99 floors to 364 days, and 525600 is
        // 365 days, which shows as 1 year. The last three ages go beyond the eight titles in the
        // data, so ages appends three titles.
        start();
        assertEquals("59分鐘前 1小時前 23小時前 1天前 364天前 1年前", column(R.id.toptupatetime));
    }

    @Test
    public void refreshReplacesTheListWithTheServersNewOne() throws Exception
    {
        start();
        // Puts a new title with age 0 at the head of the array, so it becomes the newest.
        editData("\"titles\": [", "\"titles\": [ {\"id\": 9, \"name\": \"新番\", \"updatedMinutesAgo\": 0},");
        a.findViewById(R.id.toprefresh).performClick();
        // The new title takes hot page 0, which pushes the old fifth-newest title, 彩虹便當, out of
        // the pager and to the top of the rows.
        String expected = "彩虹便當 機巧少年 夜行書店 紙鶴之約";
        try
        {
            waitFor(() -> column(R.id.toptname).equals(expected));
        } catch(AssertionError e)
        {
            assertEquals(expected, column(R.id.toptname));
        }
        ViewPager hot = (ViewPager) a.findViewById(R.id.hotviewpager);
        assertEquals("新番", text(hot.getChildAt(0), R.id.hot_name));
        // The loading indicator must be hidden once the refreshed list is shown.
        assertEquals(View.GONE, a.findViewById(R.id.top_loading).getVisibility());
    }
}
