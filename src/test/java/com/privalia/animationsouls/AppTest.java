package com.privalia.animationsouls;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AnimeServer;

/**
 * Runs each test as a fresh start of the app against the stubs/ server on this machine, which
 * serves a copy of stubs/server/data.json that a test may change.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    static AnimeServer server;
    static File data;

    @Before
    public void startServer() throws Exception
    {
        if(server == null)
        {
            data = File.createTempFile("data", ".json");
            data.deleteOnExit();
            server = AnimeServer.start(18765, data);
        }
        Files.copy(new File("stubs/server/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server.reports().clear();
        // a new process starts with none of the app's singletons
        for(Class<?> c : new Class<?>[]{TopData.class, AnimaData.class, AnimaNumData.class, PlayData.class, FavoritesData.class, AnimeAnalytics.class})
        {
            java.lang.reflect.Field f = c.getDeclaredField("s_singleton");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, while the app's threads talk to the server. */
    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for(int i = 0;i < 500;i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if(condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the app's threads that were started after the given set was taken. */
    static void joinThreadsSince(Set<Thread> before) throws InterruptedException
    {
        for(Thread t : Thread.getAllStackTraces().keySet())
            if(!before.contains(t) && t.getName().startsWith("Thread-"))
                t.join(10000);
    }

    static <T> T fragment(MainActivity a, Class<T> type)
    {
        for(Fragment f : a.getSupportFragmentManager().getFragments())
            if(type.isInstance(f))
                return type.cast(f);
        return null;
    }

    static void editData(String from, String to) throws Exception
    {
        String text = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        if(!text.contains(from))
            fail("data file has no " + from);
        Files.write(data.toPath(), text.replace(from, to).getBytes("UTF-8"));
    }
}
