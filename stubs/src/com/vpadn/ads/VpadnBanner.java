// Stand-in for the Vpon ad SDK's banner: a plain view; there is no ad network here, so a load answers "no ad".
package com.vpadn.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class VpadnBanner extends FrameLayout implements VpadnAd {
    private VpadnAdListener listener;
    private boolean destroyed;

    public VpadnBanner(Context context, String bannerId, VpadnAdSize size, String platform) {
        super(context);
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
                    l.onVpadnFailedToReceiveAd(VpadnBanner.this, VpadnAdRequest.VpadnErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
