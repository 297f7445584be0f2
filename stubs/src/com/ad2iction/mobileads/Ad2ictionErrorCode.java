// Stand-in for the Ad2iction ad SDK's error codes: only "no ad" exists here.
package com.ad2iction.mobileads;

public enum Ad2ictionErrorCode {
    NO_FILL
}
