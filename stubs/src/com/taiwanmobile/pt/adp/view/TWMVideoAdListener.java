// Stand-in for the Taiwan Mobile ad SDK's video ad listener: the ad callbacks plus playback ones.
package com.taiwanmobile.pt.adp.view;

public interface TWMVideoAdListener extends TWMAdViewListener {
    void onPrepared();

    void onPlayingVideo();

    void onCompletion();
}
