// Stand-in for the Vpon ad SDK's common ad type: a marker shared by banners and interstitials.
package com.vpadn.ads;

public interface VpadnAd {
}
