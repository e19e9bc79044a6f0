// Stand-in for Google Mobile Ads' AdRequest: an ad service, not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            // The device id given to addTestDevice is dropped. The real builder keeps it in the
            // request.
            return new AdRequest();
        }
    }
}
