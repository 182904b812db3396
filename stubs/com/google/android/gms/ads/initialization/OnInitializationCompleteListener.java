// Stand-in for the Google Mobile Ads SDK (not served by the registries here): it serves no ad.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
