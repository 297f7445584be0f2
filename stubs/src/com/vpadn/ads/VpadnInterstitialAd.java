// Stand-in for the Vpon ad SDK's interstitial: there is no ad network here, so a load answers "no ad" and nothing is ever shown.
package com.vpadn.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VpadnInterstitialAd implements VpadnAd {
    private VpadnAdListener listener;
    private boolean destroyed;

    public VpadnInterstitialAd(Activity activity, String id, String platform) {
    }

    public void setAdListener(VpadnAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(VpadnAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VpadnAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onVpadnFailedToReceiveAd(VpadnInterstitialAd.this, VpadnAdRequest.VpadnErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
        destroyed = true;
    }
}
