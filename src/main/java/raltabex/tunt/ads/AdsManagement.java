package raltabex.tunt.ads;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/**
 * The banner manager for a screen that creates its own AdView: ManageBannerAds loads it.
 */
public class AdsManagement extends ManageBannerAds {

    public AdsManagement(Context pContext, AdView pAdView) {
        super(pContext, pAdView);
    }
}
