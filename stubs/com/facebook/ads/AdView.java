// Stand-in for the ad network SDK (Facebook Audience Network), which is not rebuilt here: the
// banner view. With no ad network to ask, every load reports an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty banner. {@link #loadAd()} never loads an ad: it tells the listener onError("No fill")
 * on the main thread, as the real view does when the network has no ad for the placement.
 */
public class AdView extends View implements Ad {

    public final String placementId;
    public AdListener adListener;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(AdView.this, new AdError("No fill"));
                }
            }
        });
    }
}
