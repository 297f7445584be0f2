// Stand-in for the Taiwan Mobile ad SDK's ad listener: the callbacks an app receives about an ad.
package com.taiwanmobile.pt.adp.view;

public interface TWMAdViewListener {
    void onReceiveAd(TWMAd ad);

    void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode);

    void onPresentScreen(TWMAd ad);

    void onDismissScreen(TWMAd ad);

    void onLeaveApplication(TWMAd ad);
}
