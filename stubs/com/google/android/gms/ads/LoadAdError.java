// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): the error every load reports here.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
