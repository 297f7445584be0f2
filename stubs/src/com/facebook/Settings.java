// Stand-in for the Facebook SDK's settings: the install ping can't reach its service here, so it is only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class Settings {
    public static void publishInstallAsync(Context context, String applicationId) {
        Log.i("FacebookSettings", "publishInstallAsync " + applicationId);
    }
}
