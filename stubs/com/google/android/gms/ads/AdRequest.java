// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request that holds its test devices.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = new HashSet<String>(builder.testDevices);
    }

    public static class Builder {
        private final Set<String> testDevices = new HashSet<String>();

        /**
         * Kept but never read; the SDK gives such devices test ads.
         */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
