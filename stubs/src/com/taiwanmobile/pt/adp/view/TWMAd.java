// Stand-in for the Taiwan Mobile ad SDK's common ad type: a marker shared by its ad kinds.
package com.taiwanmobile.pt.adp.view;

public interface TWMAd {
}
