/*
 * Manages one Facebook interstitial. initFB builds the ad and its listener and starts a load.
 * showFBInterstrialAd shows a loaded ad, or, when none is ready, starts a load and calls the close
 * listener at once so the caller never waits. After a dismissal the ad is loaded again, and a
 * failed load is retried one time until the next successful show resets the flag. initFB must run
 * first; otherwise no ad exists, loads are skipped and a show goes straight to the listener.
 */
package com.elrero.quotescreater.ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elrero.quotescreater.R;

public class FBInterstrialUtils {

    private InterstitialAd fbinterstitialAd;
    private FBAdCloseListener fbadCloseListener;
    private boolean isReloaded = false;

    public void initFB(final Context context){
        fbinterstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.FACEBOOK_INTER_ID));

        // Kept in a field so every later load config attaches this same listener.
        adListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if(fbadCloseListener != null) {
                    fbadCloseListener.onAdClosed();
                }
                loadFBInterstrialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (!isReloaded) {
                    isReloaded = true;
                    loadFBInterstrialAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("facebookads","loadeedd");

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        loadFBInterstrialAd();
    }

    public void showFBInterstrialAd(Context context, FBAdCloseListener fbadCloseListener){
            if (canShowInterstrialAd()) {
                isReloaded = false;
                this.fbadCloseListener = fbadCloseListener;
                fbinterstitialAd.show();
            }
            else {
                loadFBInterstrialAd();
                fbadCloseListener.onAdClosed();
            }
    }

    InterstitialAdListener adListener;
    private void loadFBInterstrialAd(){
        // Skips the request while an ad is already loaded, so repeated calls do not replace a
        // ready ad.
        if(fbinterstitialAd != null && !fbinterstitialAd.isAdLoaded()) {
            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbinterstitialAd.buildLoadAdConfig().withAdListener(adListener).build();
            fbinterstitialAd.loadAd(loadAdConfig);
        }
    }

    private boolean canShowInterstrialAd(){
        return (fbinterstitialAd != null && fbinterstitialAd.isAdLoaded());
    }

    public interface FBAdCloseListener{
        void onAdClosed();
    }

}
