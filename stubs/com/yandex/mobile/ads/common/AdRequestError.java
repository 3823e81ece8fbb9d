/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad network can be reached. */
package com.yandex.mobile.ads.common;

public class AdRequestError {
    public static final int NETWORK_ERROR = 2;

    public final int code;
    public final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
