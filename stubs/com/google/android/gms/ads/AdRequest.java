/*
 * Stand-in for Google Mobile Ads' AdRequest (not served here): what an ad is asked for with.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_UNKNOWN = 0;

    private AdRequest() {
    }

    /** No ad ever loads: the listener set by then hears onAdFailedToLoad, on the main thread. */
    static void failLater(final HasAdListener adView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adView.getAdListener();
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    interface HasAdListener {
        AdListener getAdListener();
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
