// Stand-in for the Vpon ad SDK's banner size: a token value, no dimensions.
package com.vpadn.ads;

public class VpadnAdSize {
    public static final VpadnAdSize SMART_BANNER = new VpadnAdSize();

    private VpadnAdSize() {
    }
}
