/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad network can be reached. */
package com.yandex.mobile.ads.banner;

public class AdSize {
    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize stickySize(int width) {
        return new AdSize(width);
    }
}
