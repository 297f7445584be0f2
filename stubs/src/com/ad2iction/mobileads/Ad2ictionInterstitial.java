// Stand-in for the Ad2iction ad SDK's interstitial: there is no ad network here, so a load answers "no ad" and nothing is ever shown.
package com.ad2iction.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Ad2ictionInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(Ad2ictionInterstitial interstitial);

        void onInterstitialFailed(Ad2ictionInterstitial interstitial, Ad2ictionErrorCode errorCode);

        void onInterstitialShown(Ad2ictionInterstitial interstitial);

        void onInterstitialClicked(Ad2ictionInterstitial interstitial);

        void onInterstitialDismissed(Ad2ictionInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean destroyed;

    public Ad2ictionInterstitial(Activity activity, String id) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports NO_FILL on a later main-thread turn and never fetches an ad, whereas the real
     * SDK requests one over the network.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onInterstitialFailed(Ad2ictionInterstitial.this, Ad2ictionErrorCode.NO_FILL);
                }
            }
        });
    }

    public void show() {
    }

    public void destroy() {
        destroyed = true;
    }
}
