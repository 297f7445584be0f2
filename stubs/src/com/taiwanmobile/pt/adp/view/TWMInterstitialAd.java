// Stand-in for the Taiwan Mobile ad SDK's interstitial: there is no ad network here, so a load answers "no ad" and nothing is ever shown.
package com.taiwanmobile.pt.adp.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TWMInterstitialAd implements TWMAd {
    private TWMAdViewListener listener;

    public TWMInterstitialAd(Activity activity, String id) {
    }

    public void setAdListener(TWMAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd(TWMAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TWMAdViewListener l = listener;
                if (l != null) {
                    l.onFailedToReceiveAd(TWMInterstitialAd.this, TWMAdRequest.ErrorCode.NO_FILL);
                }
            }
        });
    }

    public void show() {
    }
}
