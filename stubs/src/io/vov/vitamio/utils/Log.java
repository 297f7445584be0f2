// Stand-in for Vitamio's logging helper: passes debug messages to android.util.Log.
package io.vov.vitamio.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
