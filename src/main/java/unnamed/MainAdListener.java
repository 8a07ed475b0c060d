/*
 * Listens to the ads SDK for the main activity: a loaded ad makes the activity's ad container
 * visible, and an error hides it and logs the error message. Click and impression events are
 * ignored.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.dranetro.tubi.MainActivity;

public class MainAdListener implements AdListener {

    public final MainActivity activity;

    public MainAdListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("MainActivity", "onError()---> adError: " + adError.getErrorMessage());
        // GONE rather than INVISIBLE, so the failed ad takes no layout space.
        this.activity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.adContainer.setVisibility(View.VISIBLE);
        Log.e("MainActivity", "onAdLoaded()---> : ");
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
