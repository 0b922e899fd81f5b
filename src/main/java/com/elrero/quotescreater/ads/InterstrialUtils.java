/*
 * Singleton that shows an AdMob interstitial, with the inherited Facebook interstitial as
 * fallback. init registers the AdMob listener, sets up Facebook through initFB and starts the
 * AdMob load. showInterstrialAd checks how long ago an AdMob ad last loaded. Past
 * config.catAdLoadTime it shows AdMob if ready, else Facebook; before that it shows Facebook only
 * when showFB is set, or finishes at once. Every branch ends in the caller's AdCloseListener,
 * either after an ad closes or immediately.
 */
package com.elrero.quotescreater.ads;

import android.content.Context;

import com.elrero.quotescreater.R;
import com.elrero.quotescreater.utils.config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstrialUtils extends FBInterstrialUtils {

    private static InterstrialUtils sharedInstance;
    private InterstitialAd interstitialAd;
    private AdCloseListener adCloseListener;
    /**
     * Retry flag for AdMob loads, kept apart from the Facebook one in the superclass.
     */
    private boolean isReloaded = false;

    public static InterstrialUtils getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new InterstrialUtils();
        }
        return sharedInstance;
    }

    public void init(Context context) {

        MobileAds.initialize(context,
                context.getString(R.string.ad_appid));

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen_ad));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This timestamp gates showInterstrialAd, so the interval runs from the last load,
                // not the last show.
                config.setDefaults("adtime", System.currentTimeMillis(), context);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                loadInterstrialAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Allows only one automatic retry per failure streak; a successful show clears the
                // flag.
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstrialAd();
                }
            }
        });

        initFB(context);

        loadInterstrialAd();
    }

    public void showInterstrialAd(Context context, boolean showFB,AdCloseListener adCloseListener){

        // For example, an ad that loaded at time t counts as due from t + catAdLoadTime onward.
        if (System.currentTimeMillis() - config.getDefaults("adtime", context) >= config.catAdLoadTime){
            if (canShowInterstrialAd()) {
                isReloaded = false;
                this.adCloseListener = adCloseListener;
                interstitialAd.show();
            }
            else {
                showFBInterstrialAd(context, new FBAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        // After the Facebook ad closes, an AdMob load is retried before control
                        // returns to the caller.
                        loadInterstrialAd();
                        adCloseListener.onAdClosed();
                    }
                });
            }
        }
        else {
            if(showFB){
                showFBInterstrialAd(context, new FBAdCloseListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstrialAd();
                        adCloseListener.onAdClosed();
                    }
                });
            }
            else {
                adCloseListener.onAdClosed();
            }
        }
    }

    private void loadInterstrialAd(){
        // The isLoading check prevents a second request while one is still in flight.
        if(interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private boolean canShowInterstrialAd(){
        return (interstitialAd != null && interstitialAd.isLoaded());
    }

    public interface AdCloseListener{
        void onAdClosed();
    }

}
