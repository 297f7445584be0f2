// Stand-in for Google Mobile Ads' banner view: only declared as a field type by the app, never created.
package com.google.android.gms.ads;

public class AdView {
}
