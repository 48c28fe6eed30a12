// Stand-in for the Mobile Ads SDK's banner (see MobileAds): a plain view of its ad size in one
// solid colour; a load reports loaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize adSize_;
    private String adUnitId_;
    private AdListener adListener_;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void setAdSize(AdSize adSize) {
        adSize_ = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        adUnitId_ = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        adListener_ = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener_.onAdLoaded();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize_.getWidth() * density), Math.round(adSize_.getHeight() * density));
    }
}
