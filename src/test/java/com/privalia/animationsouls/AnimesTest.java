/*
 * Tests the Animes tab, which is tab index 1, against the stub server's data. It checks the
 * announcement dialog, the catalogue cells, their badges and age labels, the guard against a
 * second tap, and Back on that tab. Each test calls start first. start builds MainActivity,
 * selects the tab, waits for the grid's adapter and lays the grid out at a fixed size so its cells
 * exist as child views.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AnimesTest extends AppTest
{
    private MainActivity a;
    private GridView grid;

    /** Starts the app, goes to the Animes tab and lays its grid out once the catalogue is in. */
    private void start() throws Exception
    {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getSupportActionBar().selectTab(a.getSupportActionBar().getTabAt(1));
        grid = (GridView) a.findViewById(R.id.animes_grid);
        // The catalogue arrives from other threads, so the grid is only read after its adapter has
        // been set.
        waitFor(() -> grid.getAdapter() != null);
        // A fixed measure and layout gives the grid child views to read. The 4000-pixel height
        // leaves room for all eight cells the tests expect.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
    }

    private String text(int cell, int id)
    {
        // cell is a child index. It equals the item position only while the grid is at its top, as
        // it is after start.
        return ((TextView) grid.getChildAt(cell).findViewById(id)).getText().toString();
    }

    @Test
    public void animesTabShowsAnnouncementAndCatalogueAndOpensOneTitle() throws Exception
    {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("公告", shadowOf(dialog).getTitle().toString());
        assertEquals("本週六凌晨將進行伺服器維護，敬請見諒。", shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable, so only its positive button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("確定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());

        assertEquals(8, grid.getChildCount());
        // Cell 2's name, episode count and click count, joined with spaces.
        assertEquals("月下茶館 3 980", text(2, R.id.tName) + " " + text(2, R.id.tNum) + " " + text(2, R.id.tClickNum));
        // a second tap while the first is loading changes nothing
        shadowOf(grid).performItemClick(2);
        // This tap on cell 3 comes while cell 2's title is still loading.
        shadowOf(grid).performItemClick(3);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NumActivity num = Robolectric.buildActivity(NumActivity.class, next).setup().get();
        assertEquals("月下茶館", num.getActionBar().getTitle().toString());
        // No second intent was queued, so the tap on cell 3 started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noAnnouncementOnTheServerShowsNoDialog() throws Exception
    {
        // The exact announcement text in the server's data copy is emptied before start, so the
        // app fetches the edited reply.
        editData("\"announce\": \"本週六凌晨將進行伺服器維護，敬請見諒。\"", "\"announce\": \"\"");
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cellShowsHotBeforeEndedBadgeAndAgeInItsUnit() throws Exception
    {
        start();
        StringBuilder s = new StringBuilder();
        for(int i = 0;i < grid.getChildCount();i++)
        {
            ImageView badge = (ImageView) grid.getChildAt(i).findViewById(R.id.itab);
            // Records "-" for a hidden badge, otherwise the resource entry name of its drawable,
            // then the cell's age text.
            s.append(badge.getVisibility() != View.VISIBLE ? "-"
                    : a.getResources().getResourceEntryName(shadowOf(badge.getDrawable()).getCreatedFromResId()));
            s.append(' ').append(text(i, R.id.tUpdate)).append(i < grid.getChildCount() - 1 ? ", " : "");
        }
        // One badge-and-age pair per cell in grid order. Ages appear in minutes, hours, days or
        // years.
        assertEquals("hottab 25分鐘前, endtab 3小時前, - 3天前, hottab 7天前, - 2天前, hottab 1年前, - 35天前, - 5天前",
                s.toString());
    }

    @Test
    public void backOnAnimesTabReleasesTheTapGuardThenLeaves() throws Exception
    {
        start();
        // Sets the tap guard as if a title were loading, so the key-down has something to clear.
        AnimaData.Singleton().SetTouch(true);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AnimaData.Singleton().CheckTouch());
        // The key-up arrives after the guard has been cleared, and it finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
