// Stand-in for Vitamio's playback controller: an empty view the app subclasses and fills with its own buttons.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    public MediaController(Context context) {
        super(context);
    }
}
