package tech.landario.remindmethere.helpers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;

import tech.landario.remindmethere.R;

public class AdUtils {

    /**
     * Returns a new instance that already has the id from R.string.interstitial_ad_id and a
     * freshly built request.
     */
    public static g createInterstitialAd(Activity activity) {
        g mInterstitialAd = new g(activity);
        mInterstitialAd.a(activity.getString(R.string.interstitial_ad_id));
        mInterstitialAd.a(new c_2.a_2().a());
        return mInterstitialAd;
    }

    public static void showAdThenStart(final Activity activity, final Intent intent, g mInterstitialAd) {
        // The listener is attached before b() can run, so its c() callback is in place by then.
        // Both branches end with intent being started.
        mInterstitialAd.a(new com.google.android.gms.ads.a_2(){

            @Override
            public void c() {
                activity.startActivity(intent);
            }
        });
        if (mInterstitialAd!= null && mInterstitialAd.a()) {
            mInterstitialAd.b();
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Both branches end with the activity finishing, either directly or from the listener's c()
     * callback.
     */
    public static void showAdThenFinish(final Activity activity, g mInterstitialAd) {
        if (mInterstitialAd.a()) {
            mInterstitialAd.b();
        } else {
           activity.finish();
        }

        mInterstitialAd.a(new com.google.android.gms.ads.a_2() {

            @Override
            public void c() {
                activity.finish();
            }
        });
    }
}
