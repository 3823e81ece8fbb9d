/*
 * Shows a sticky Yandex Mobile Ads banner inside a given layout. init posts to the handler,
 * initializes the SDK, and in its completion callback builds the banner, attaches a listener, adds
 * it to the layout and requests the first ad. manuallyLoadBanner requests another ad through the
 * same handler. A failed load is passed back to the shared Ads object, while the other banner
 * events are ignored.
 */
package com.garnobex.diamondmosaic.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

public class YandexAd {
    public Ads ads;
    public BannerAdView banner;
    public String adUnitId = "YOUR_AD_UNIT_ID";
    public Handler handler;

    public YandexAd(Ads _ads){
        ads = _ads;
        // new Handler() binds to the looper of the constructing thread, so the banner is created
        // and loaded on that thread, and construction fails on a thread without a looper.
        handler = new Handler();
    }

    public void init(Context context, RelativeLayout adBox){
        final Context fcontext = context;
        final RelativeLayout fadBox = adBox;
        handler.post(new Runnable() {
            public void run() {
                MobileAds.initialize(fcontext, new InitializationListener() {
                    @Override
                    public void onInitializationCompleted() {
                        // The banner is only created after the SDK finishes initializing, so until
                        // then banner stays null.
                        banner = new BannerAdView(fcontext);
                        banner.setAdUnitId(adUnitId);
                        // Sticky size takes the width in dp, here 320, and lets the SDK pick the
                        // height.
                        banner.setAdSize(AdSize.stickySize(320));
                        /////////on listener/////////
                        banner.setBannerAdEventListener(new BannerAdEventListener() {
                            @Override
                            public void onImpression(ImpressionData impressionData) {
                            }
                            @Override
                            public void onAdLoaded() {
                            }
                            @Override
                            public void onAdFailedToLoad(AdRequestError adRequestError) {
                                // Only a failed load is reported, handing recovery to Ads with the
                                // context given to init.
                                ads.onFailedLoadBanner(fcontext);
                            }
                            @Override
                            public void onAdClicked() {
                            }
                            @Override
                            public void onLeftApplication() {
                            }
                            @Override
                            public void onReturnedToApplication() {
                            }
                        });
                        //---добавим на экран-------------------------------------------------------
                        fadBox.addView(banner);

                        //----готовим баннер---------------------------------------------------------
                        manuallyLoadBanner();
                    }// initialized end
                });  //MobileAds.initialize end
            }// run end
        }); //handler post end
    }

    public void manuallyLoadBanner() {
        // Calls made before initialization completes are dropped rather than queued.
        if(banner==null) return;
        handler.post(new Runnable() {
            public void run() {
                AdRequest request = new AdRequest.Builder().build();
                banner.loadAd(request);
            }
        });
    }

}
