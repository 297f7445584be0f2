// Stand-in for the Taiwan Mobile ad SDK's banner size: a token value, no dimensions.
package com.taiwanmobile.pt.adp.view;

public class TWMAdSize {
    public static final TWMAdSize BANNER = new TWMAdSize();

    private TWMAdSize() {
    }
}
