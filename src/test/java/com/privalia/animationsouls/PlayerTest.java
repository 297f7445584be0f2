/*
 * Tests FlyPlay playing 機巧少年, which it reaches from the Top list and NumActivity. The checks cover
 * cached video URIs, title text, battery text, part and episode jumps, stretch and rotate, moving
 * on after completion, and resuming per episode. They also cover toasts at both ends of the list,
 * error retries, dialogs and server reports, and a retry that ends after the player is gone. open
 * builds NumActivity once per test and then starts the player through the chosen episode button.
 * leave closes that player through its dialog. A last test feeds SaxParserUtils a small XML reply.
 */
package com.privalia.animationsouls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adlocus.AdLocusLayout;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;

public class PlayerTest extends AppTest
{
    NumActivity num;
    ActivityController<FlyPlay> player;

    /** Opens episode n of 機巧少年 (Top row 0; episode 1 = 40101 has two parts) as a user does. */
    FlyPlay open(int n) throws Exception
    {
        // NumActivity is built once per test, and later open calls reuse it, so a reopened episode
        // comes from the same screen.
        if(num == null)
        {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewGroup rows = (ViewGroup) a.findViewById(R.id.toplayout);
            waitFor(() -> rows.getChildCount() > 0 && AnimaData.Singleton().isLoadingState());
            rows.getChildAt(0).findViewById(R.id.topbtn).performClick();
            num = Robolectric.buildActivity(NumActivity.class, started()).setup().get();
        }
        // Episode n's button is the first child of column n - 1, for n from 1 to 3.
        ViewGroup column = (ViewGroup) num.findViewById(new int[]{R.id.Liner1, R.id.Liner2, R.id.Liner3}[n - 1]);
        waitFor(() -> column.getChildCount() > 0);
        column.getChildAt(0).performClick();
        // The controller is kept so that leave can drive the player's lifecycle.
        player = Robolectric.buildActivity(FlyPlay.class, started()).setup();
        return player.get();
    }

    static Intent started() throws Exception
    {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static VideoView video(FlyPlay p)
    {
        return (VideoView) p.findViewById(R.id.pvedioview);
    }

    static boolean at(FlyPlay p, String part)
    {
        String uri = video(p).getVideoURI().toString();
        return uri.startsWith("cache:") && uri.endsWith(":http://127.0.0.1:18765/video/" + part + ".mp4");
    }

    static void ok()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int dialogs()
    {
        return ShadowDialog.getShownDialogs().size();
    }

    /** Back, OK in the leave dialog: the player closes. */
    void leave() throws Exception
    {
        FlyPlay p = player.get();
        // A full Back press: key down, then key up.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(p.isFinishing());    // only the dialog's OK closes the player
        assertEquals(p.getString(R.string.Leave_Title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ok();
        assertTrue(p.isFinishing());
        // Takes the finished player through pause, stop and destroy.
        player.pause().stop().destroy();
    }

    @Test
    public void playsPartsAndEpisodesThenLeavesAndResumes() throws Exception
    {
        FlyPlay p = open(1);
        VideoView v = video(p);
        assertTrue(at(p, "40101/1"));
        assertEquals("機巧少年 第1集 Part 1/2", v.getFileName());
        p.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        waitFor(() -> "電量 75%".equals(((TextView) p.findViewById(R.id.mc_battery)).getText().toString()));
        p.findViewById(R.id.mc_nextJump).performClick();
        assertEquals("機巧少年 第1集 Part 2/2", v.getFileName());
        p.findViewById(R.id.mc_preJump).performClick();
        assertTrue(at(p, "40101/1"));
        p.findViewById(R.id.mc_stretch).performClick();
        // mc_stretch sets the VideoView's layout to 2.
        assertEquals(2, v.getLayout());
        p.findViewById(R.id.mc_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, p.getRequestedOrientation());

        // The end of part 1 plays part 2, and the end of episode 1's last part moves to episode 2.
        // The waitFor covers the fetch for episode 2.
        p.onCompletion(null);
        assertTrue(at(p, "40101/2"));
        p.onCompletion(null);
        waitFor(() -> at(p, "40102/1"));
        assertEquals("機巧少年 第2集 Part 1/1", v.getFileName());
        // mc_nextPart asks first in a dialog, and OK moves on to episode 3.
        p.findViewById(R.id.mc_nextPart).performClick();
        ok();
        waitFor(() -> at(p, "40103/1"));
        // The position saved on leave is the one that episode 3 later resumes at.
        v.seekTo(5000);
        leave();
        waitFor(() -> ((ViewGroup) num.findViewById(R.id.num_admob_layout)).getChildAt(0) instanceof AdLocusLayout);

        FlyPlay again = open(3);
        assertEquals(5000, video(again).getCurrentPosition());
        again.findViewById(R.id.mc_problem).performClick();
        // Choosing problem item 2 reports code 3 for 40103 and closes the player.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> server.reports().contains("40103,3"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void partsAndEpisodesStopAtTheEnds() throws Exception
    {
        FlyPlay p = open(1);
        p.findViewById(R.id.mc_preJump).performClick();
        assertEquals("機巧少年 第1集 Part 1/2", video(p).getFileName());
        p.findViewById(R.id.mc_prePart).performClick();
        // Episode 1 has nothing before it, so mc_prePart only shows a toast.
        assertEquals(p.getString(R.string.No_PreNumber), ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.mc_nextJump).performClick();
        // A jump past the last part stays on part 2.
        p.findViewById(R.id.mc_nextJump).performClick();
        assertEquals("機巧少年 第1集 Part 2/2", video(p).getFileName());
        leave();

        FlyPlay last = open(3);
        int shown = dialogs();
        last.findViewById(R.id.mc_nextPart).performClick();
        last.onCompletion(null);
        // Three toasts in this test: the earlier one from mc_prePart, plus one each here from
        // mc_nextPart and from completion on the last episode.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(last.getString(R.string.No_NextNumber), ShadowToast.getTextOfLatestToast());
        // At the last episode, neither action opens a dialog.
        assertEquals(shown, dialogs());
        assertTrue(at(last, "40103/1"));
    }

    @Test
    public void errorsRetryTwiceThenAsk() throws Exception
    {
        FlyPlay p = open(1);
        VideoView v = video(p);
        int shown = dialogs();
        p.findViewById(R.id.mc_nextJump).performClick();
        for(int i = 0;i < 2;i++)
        {
            v.pause();
            // The first two errors are retried silently, and the same part plays again.
            assertTrue(p.onError(null, 1, 0));    // handled: the player does not also end the part
            waitFor(v::isPlaying);
            assertTrue(at(p, "40101/2"));
        }
        assertEquals(shown, dialogs());
        // The third error opens the error dialog. A fourth adds no further dialog, so the count is
        // one above the start.
        p.onError(null, 1, 0);
        assertEquals(p.getString(R.string.ErrorTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        p.onError(null, 1, 0);
        assertEquals(shown + 1, dialogs());

        // the next episode's URLs fail three retries: the error dialog, and report 4
        editData("[\"http://127.0.0.1:18765/video/40102/1.mp4\"]", "[]");
        // The mc_nextPart dialog is the second dialog. The failed fetch ends in the third and
        // reports 40102 with code 4.
        p.findViewById(R.id.mc_nextPart).performClick();
        ok();
        waitFor(() -> server.reports().contains("40102,4"));
        assertEquals(shown + 3, dialogs());
    }

    @Test
    public void aRetryEndingAfterThePlayerClosedIsDropped() throws Exception
    {
        FlyPlay p = open(1);
        // A snapshot of the running threads, so that only the retry's threads are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        p.onError(null, 1, 0);
        joinThreadsSince(before);
        player.pause().stop().destroy();    // closed by the system while the retry ran
        // Handles what the retry posted after the activity was destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isDestroyed());
    }

    @Test
    public void resumesOnlyTheSameEpisode() throws Exception
    {
        FlyPlay p = open(1);
        p.findViewById(R.id.mc_nextJump).performClick();
        // Leaves at part 2 of episode 1, at 7000.
        video(p).seekTo(7000);
        leave();

        // Reopening the same episode resumes part 2 at 7000.
        p = open(1);
        assertTrue(at(p, "40101/2"));
        assertEquals(7000, video(p).getCurrentPosition());
        leave();
        p = open(2);
        // Another episode starts at part 1 from position 0.
        assertEquals(0, video(p).getCurrentPosition());
        assertEquals("機巧少年 第2集 Part 1/1", video(p).getFileName());
    }

    @Test
    public void saxParserGivesEachElementsText() throws Exception
    {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><player><title>第1集</title>"
                + "<media> <src><![CDATA[http://v.example/1.flv?a=1&b=2]]></src></media><empty/></player>";
        // One entry per element in start order. player has no text of its own; media's single
        // space trims to "". The CDATA is kept as it stands, and empty gives "".
        assertEquals(Arrays.asList("", "第1集", "", "http://v.example/1.flv?a=1&b=2", ""),
                SaxParserUtils.parserXmlBySax(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
    }
}
