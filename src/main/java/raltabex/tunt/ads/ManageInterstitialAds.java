/*
 * Keeps at most one loaded interstitial ad in vInterstitialAd, shared by the load callbacks and
 * the show method. The constructor starts an asynchronous load, and the field stays null until
 * onAdLoaded stores the result. ShowInterstitial shows the stored ad if there is one, and
 * otherwise only requests another load. Every failure or dismissal clears the field, so the next
 * LoadAdIfNone call issues a fresh request.
 */
package raltabex.tunt.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ManageInterstitialAds {
    private InterstitialAd vInterstitialAd = null;
    private Context vContext;
    private String vAdId;

    private String vDevice_test_id = "";


    public ManageInterstitialAds(Context pContext, String pAdId) {
        vContext = pContext;
        vAdId = pAdId;

        LoadAdIfNone();
    }

    public void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(vContext, vAdId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        vInterstitialAd = interstitialAd;
                        // Clearing the field after dismissal or a failed show makes the next
                        // LoadAdIfNone request a new ad, since a shown interstitial is not reused
                        // here.
                        vInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                vInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                vInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so the next ShowInterstitial or
                        // LoadAdIfNone call retries the request.
                        vInterstitialAd = null;
                    }
                });
    }

    public void LoadAdIfNone() {
        // The field only becomes non-null inside onAdLoaded. So two calls made before the first
        // load finishes both pass this check and send two requests.
        if (vInterstitialAd == null) {
            loadAd();
        }
    }

    public void ShowInterstitial() {

        try {
            if (vInterstitialAd != null) {
                // vContext must be an Activity for this cast. Any exception is swallowed by the
                // empty catch, so nothing is shown and no error is reported.
                vInterstitialAd.show((Activity) vContext);

            } else {

                // Nothing is shown on this call; a successful load only makes an ad available to a
                // later ShowInterstitial.
                LoadAdIfNone();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns null while no ad is loaded, including after a dismissal or a failed show.
     */
    public InterstitialAd GetInterstitialAds() {
        return vInterstitialAd;
    }
}
