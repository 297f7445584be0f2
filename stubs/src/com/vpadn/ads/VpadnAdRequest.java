// Stand-in for the Vpon ad SDK's ad request: only keeps the auto-refresh flag.
package com.vpadn.ads;

public class VpadnAdRequest {
    public enum VpadnErrorCode { NO_FILL }

    private boolean autoRefresh;

    public VpadnAdRequest() {
    }

    public void setEnableAutoRefresh(boolean enable) {
        autoRefresh = enable;
    }
}
