// Stand-in for the Taiwan Mobile ad SDK's banner: a plain view; there is no ad network here, so a load answers "no ad".
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class TWMAdView extends FrameLayout implements TWMAd {
    private TWMAdViewListener listener;
    private boolean destroyed;

    public TWMAdView(Activity activity, TWMAdSize size, String id) {
        super(activity);
    }

    public void loadAd(TWMAdRequest request) {
        // Callers set the listener after loadAd, so it is read when the answer is delivered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TWMAdViewListener l = listener;
                if (l != null && !destroyed) {
                    l.onFailedToReceiveAd(TWMAdView.this, TWMAdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public void setAdListener(TWMAdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
