// Stand-in for Google Mobile Ads' AdView: an ad service, not rebuilt here. A plain view that
// never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is a plain View, whereas the real AdView is a ViewGroup that holds the ad content.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
