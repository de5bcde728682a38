// Stand-in for Google Mobile Ads (com.google.android.gms.ads.RequestConfiguration): holds the values set.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no getters, unlike the SDK class, so the values set can't be read back.
 */
public class RequestConfiguration {

    private final int tagForChildDirectedTreatment;
    private final List<String> testDeviceIds;

    private RequestConfiguration(Builder builder) {
        tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
        testDeviceIds = builder.testDeviceIds;
    }

    public static class Builder {
        private int tagForChildDirectedTreatment = -1;
        private List<String> testDeviceIds = new ArrayList<String>();

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<String>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
