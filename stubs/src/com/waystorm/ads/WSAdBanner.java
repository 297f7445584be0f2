// Stand-in for the WayStorm ad SDK's banner: a plain view; there is no ad network here, so a load answers "no ad".
package com.waystorm.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class WSAdBanner extends FrameLayout {
    private String applicationId;
    private WSAdListener listener;

    public WSAdBanner(Context context) {
        super(context);
    }

    public void setApplicationId(String id) {
        applicationId = id;
    }

    public void setWSAdListener(WSAdListener listener) {
        this.listener = listener;
    }

    public void mediationLoadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WSAdListener l = listener;
                if (l != null) {
                    l.onFailedToReceive();
                }
            }
        });
    }
}
