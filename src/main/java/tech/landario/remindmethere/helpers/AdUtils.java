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
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void showAdThenStart(final Activity activity, final Intent intent, InterstitialAd interstitialAd) {
        // The listener is attached before show() can run, so its onAdClosed() callback is in place by then.
        // Both branches end with intent being started.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    activity.startActivity(intent);
                }
            });
        }
        if (interstitialAd!= null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Both branches end with the activity finishing, either directly or from the listener's onAdClosed()
     * callback.
     */
    public static void showAdThenFinish(final Activity activity, InterstitialAd interstitialAd) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
           activity.finish();
        }

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                activity.finish();
            }
        });
    }
}
