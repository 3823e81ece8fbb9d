/* Stand-in for the Yandex Mobile Ads SDK, which no registry here serves: no ad network can be reached. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/** An empty view: every load fails, as no ad network answers. */
public class BannerAdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR, "no ad network for unit " + adUnitId));
        }
    }
}
