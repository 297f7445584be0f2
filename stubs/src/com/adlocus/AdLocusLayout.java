// Stand-in for the AdLocus ad SDK's banner layout: a plain view; there is no ad network here, so it stays empty.
package com.adlocus;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLocusLayout extends FrameLayout {
    private int transitionAnimation;

    public AdLocusLayout(Context context, int type, String id, int refreshRate) {
        super(context);
    }

    public void setTransitionAnimation(int animation) {
        transitionAnimation = animation;
    }
}
