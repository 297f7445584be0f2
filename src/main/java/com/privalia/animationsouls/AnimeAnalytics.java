/*
 * Sends Google Analytics events through one tracker shared by the whole process. SetContext builds
 * the tracker once, from the tracking id in the app's resources. setEvent calls SetContext first,
 * so events can be sent before anything else has set it up.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Google Analytics tracker. SetContext makes it on first use; setEvent sends one event.
 */
public class AnimeAnalytics
{
    private static AnimeAnalytics s_singleton = null;
    private Tracker m_Tracker;

    static public void SetContext(Context content)
    {
        if(s_singleton == null)
        {
            s_singleton = new AnimeAnalytics();
            // Built from the application context, so the tracker does not hold on to whichever
            // activity happened to call first.
            s_singleton.m_Tracker = GoogleAnalytics.getInstance(content.getApplicationContext())
                    .newTracker(content.getString(R.string.ga_trackingId));
        }
    }

    /**
     * Null until SetContext or setEvent has run once.
     */
    static public AnimeAnalytics Singleton()
    {
        return s_singleton;
    }

    static public void setEvent(Activity activity, String category, String action, String label, long value)
    {
        SetContext(activity);
        s_singleton.m_Tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }
}
