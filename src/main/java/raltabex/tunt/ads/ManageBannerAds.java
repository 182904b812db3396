/*
 * Manages a banner ad in a given AdView by building a plain ad request and loading it into the
 * view as soon as the object is constructed. The constructor takes the view either directly or by
 * looking up a resource ID in an Activity, and GetAdView exposes that same view afterwards.
 */
package raltabex.tunt.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ManageBannerAds {

    private Context vContext;
    private AdView vAdView;
    //khai báo device test ID
    private String vDevice_test_id = "";
    public boolean vFail =  false;

    public ManageBannerAds(Context pContext, int pResID) {
        // pContext must be an Activity, or the cast throws ClassCastException; if pResID is not
        // found in its layout, the AdView is null and the later loadAd call throws
        // NullPointerException.
        this(pContext, (AdView) ((Activity) pContext).findViewById(pResID));
    }

    public ManageBannerAds(Context pContext, AdView pAdView) {

        this.vContext = pContext;

        vAdView = pAdView;

        // vDevice_test_id is initialised to an empty string and never assigned, so this branch is
        // the one taken.
        if (vDevice_test_id.isEmpty()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            vAdView.loadAd(adRequest);
            vAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();

                }
            });
            // Exceptions from loadAd are printed rather than rethrown, so the constructor still
            // completes and GetAdView still returns the view.
            try {
                vAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                vAdView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public  AdView GetAdView()
    {
        return  vAdView;
    }
}
