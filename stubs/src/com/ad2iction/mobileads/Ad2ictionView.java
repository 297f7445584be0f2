// Stand-in for the Ad2iction ad SDK's banner: a plain view; there is no ad network here, so a load answers "no ad".
package com.ad2iction.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Ad2ictionView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(Ad2ictionView banner);

        void onBannerFailed(Ad2ictionView banner, Ad2ictionErrorCode errorCode);

        void onBannerClicked(Ad2ictionView banner);

        void onBannerExpanded(Ad2ictionView banner);

        void onBannerCollapsed(Ad2ictionView banner);
    }

    private String bannerId;
    private String bannerSize;
    private BannerAdListener listener;
    private boolean destroyed;

    public Ad2ictionView(Context context) {
        super(context);
    }

    public void setAdBannerId(String id) {
        bannerId = id;
    }

    public void setAdBannerSize(String size) {
        bannerSize = size;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Never requests an ad, unlike the real SDK; it posts NO_FILL to the main thread, and skips it
     * if destroy ran first.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BannerAdListener l = listener;
                if (l != null && !destroyed) {
                    l.onBannerFailed(Ad2ictionView.this, Ad2ictionErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
