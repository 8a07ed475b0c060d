// Stand-in for the ad network SDK (Facebook Audience Network), which is not rebuilt here: the
// callbacks of an ad.
package com.facebook.ads;

/**
 * Told on the main thread what became of an ad.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
