// Stand-in for the Taiwan Mobile ad SDK's video ad: there is no ad network here, so a load answers "no ad" and nothing is ever played.
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TWMVideoAd implements TWMAd {
    private TWMVideoAdListener listener;

    public TWMVideoAd(Activity activity, String id) {
    }

    public void setVideoAdListener(TWMVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(TWMAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TWMVideoAdListener l = listener;
                if (l != null) {
                    l.onFailedToReceiveAd(TWMVideoAd.this, TWMAdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public void show() {
    }
}
