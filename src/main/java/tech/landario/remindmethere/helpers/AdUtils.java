package tech.landario.remindmethere.helpers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import tech.landario.remindmethere.R;

public class AdUtils {

    /**
     * Returns a new instance that already has the id from R.string.interstitial_ad_id and a
     * freshly built request.
     */
    public static InterstitialAd createInterstitialAd(Activity activity) {
        InterstitialAd mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        return mInterstitialAd;
    }

    public static void showAdThenStart(final Activity activity, final Intent intent, InterstitialAd mInterstitialAd) {
        // The listener is attached before show() can run, so its onAdClosed() callback is in place by then.
        // Both branches end with intent being started.
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                }
            });
        }
        if (mInterstitialAd!= null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Both branches end with the activity finishing, either directly or from the listener's onAdClosed()
     * callback.
     */
    public static void showAdThenFinish(final Activity activity, InterstitialAd mInterstitialAd) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
           activity.finish();
        }

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                activity.finish();
            }
        });
    }
}
