// Stand-in for the WayStorm ad SDK's banner listener.
package com.waystorm.ads;

public interface WSAdListener {
    void onReceived();

    void onFailedToReceive();
}
