/*
 * Connects native game code to mobile ads: an SDK start that also asks for user consent,
 * full-screen interstitial and rewarded ads, and one banner view. Native code calls the static JNI
 * methods, which forward to the current instance. Every UI change and SDK call is posted to the
 * Activity's UI thread, and results go back to native code on the GL thread through the native
 * callbacks. Interstitial and rewarded ads follow the same cycle: load, keep the loaded object,
 * show it, then drop the reference and load again. After a failed load they retry ten seconds
 * later. Readiness means only that the stored ad reference is non-null.
 */
package net.quadetra.dropblocks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.metadata.MetaData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridge between native game code and the Mobile Ads SDK with UMP consent; static JNI entry points
 * forward to the last constructed instance until it is destroyed, and the private methods post
 * their work to the UI thread.
 */
public class JCAdsProxy {

    private static final String DEBUG_TAG = "JCAdsProxy";
    /**
     * Holds the one object that every JNI entry point forwards to. Each constructor call replaces
     * it, and onDestroy clears it only while it still points at the instance being destroyed.
     */
    private static JCAdsProxy instance_;
    /**
     * Must be an Activity that is also a Cocos2dxActivity, because every method casts it to one or
     * both of them. Any other Context fails with a ClassCastException when the first posting or
     * callback runs.
     */
    private Context context_ = null;
    /**
     * Set in obtainUserConsent and read again in loadForm's callbacks, so loadForm depends on
     * obtainUserConsent having run first.
     */
    private ConsentInformation consentInformation_;
    /**
     * Keeps the most recently loaded consent form; loadForm replaces it on every successful load.
     */
    private ConsentForm consentForm_;

    /**
     * Registers itself as the JNI target as soon as it is built, so native calls made after this
     * point reach this object. Construct it with the running game Activity.
     */
    public JCAdsProxy(Context context) {
        instance_ = this;
        context_ = context;
    }

    //
    // static functions
    //
    public static void initializeJNI() {
        // Before any instance is constructed, and after it is destroyed, every JNI entry point
        // does nothing and the ready checks return false.
        if (instance_ != null) {
            instance_.initializeSDK();
        }
    }

    public static void initializeInterstitialJNI() {
        if (instance_ != null) {
            instance_.initializeInterstitialAds();
        }
    }

    public static void initializeBannerJNI() {
        if (instance_ != null) {
            instance_.initializeBannerAds();
        }
    }

    /**
     * Runs on the caller's thread, not the UI thread, and only reads the reference that the load
     * and show callbacks write. The answer can therefore change right after it is returned.
     */
    public static boolean isInterstitialAdsReadyToShowJNI() {
        if (instance_ != null) {
            return instance_.isInterstitialAdsReadyToShow();
        }
        return false;
    }

    public static void initializeRewardVideoJNI() {
        if (instance_ != null) {
            instance_.initializeRewardVideo();
        }
    }

    public static boolean isRewardAdsReadyToShowJNI() {
        if (instance_ != null) {
            return instance_.isRewardAdsReadyToShow();
        }
        return false;
    }

    /**
     * Returns nothing; native code learns the outcome only through the reward, close and hidden
     * callbacks.
     */
    public static void tryToShowRewardAdsJNI() {
        if (instance_ != null) {
            instance_.tryToShowRewardAds();
        }
    }

    public static void tryToShowInterstitialAdsJNI() {
        if (instance_ != null) {
            instance_.tryToShowInterstitialAds();
        }
    }

    public static void tryToShowBannerAdsViewJNI() {
        if (instance_ != null) {
            instance_.tryToShowBannerAdsView();
        }
    }

    public static void tryToHideBannerAdsViewJNI() {
        if (instance_ != null) {
            instance_.tryToHideBannerAdsView();
        }
    }

    /**
     * Unlike tryToShowBannerAdsViewJNI, this never creates the banner and never moves it. It does
     * nothing until a show request has created the view.
     */
    public static void showBannerAdsViewIfHiddenJNI() {
        if (instance_ != null) {
            instance_.showBannerAdsViewIfHidden();
        }
    }

    //
    // private functions, run on the main thread
    //
    private void initializeSDK() {
        // The whole start-up runs as one task posted to the UI thread, so a call from the GL
        // thread returns before the SDK has started.
        Log.d(DEBUG_TAG, "initialize admob sdk.");
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The consent request below starts right after this call returns, without
                    // waiting for this completion listener. Consent and SDK start-up therefore run
                    // side by side.
                    MobileAds.initialize(context_, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Log.d(DEBUG_TAG, "admob sdk initialized.");

                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            // Logs each mediation adapter's description and latency. The status
                            // map is only logged and changes no state here.
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                Log.d(DEBUG_TAG, String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                            }

                            ((Cocos2dxActivity)context_).runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The native callback is posted to the GL thread so game
                                        // code runs on its own render thread. Any exception it
                                        // throws is caught and printed so it cannot end that
                                        // thread's loop.
                                        nativeOnJCAdsSDKInitialized();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            // set testing device identifier, for only testing devices ads
                            List<String> testDeviceIds = Arrays.asList("TEST_DEVICE_ID_PLACEHOLDER");
                            // Marks the listed devices as test devices. The configuration is set
                            // inside the completion listener, so it covers requests built after
                            // start-up finishes.
                            RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                            MobileAds.setRequestConfiguration(configuration);
                        }
                    });

                    //  obtain user consent.
                    obtainUserConsent();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Loading starts on the UI thread. Later loads chain themselves from the callbacks, so native
     * code calls this once.
     */
    private void initializeInterstitialAds() {
        Log.d(DEBUG_TAG, "initialize interstitial.");
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadInterstitialAds();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void loadInterstitialAdsAfterSomeTime() {
        // A Handler built without arguments uses the Looper of the thread that creates it. The
        // delayed reload therefore runs on the thread where this method is called.
        Handler handler = new Handler();
        // 10 * 1000 = 10000 ms, so a failed load is retried ten seconds later.
        final int delayMillis = 10 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitialAds();
            }
        }, delayMillis);
    }

    private static native void nativeOnInterstitialAdsWasHidden();

    private static native void nativeOnInterstitialAdsDisplayed();

    /**
     * At most one interstitial request is in flight at a time. A call made while a load is running
     * only logs and returns, so the dismiss and failure paths can call this without starting a
     * second request.
     */
    private void loadInterstitialAds() {
        if (isLoadingInterstitialAds_) {
            Log.d(DEBUG_TAG, "[interstitial] already loading.");
            return;
        }
        Log.d(DEBUG_TAG, "[interstitial] start loading...");
        // The old ad is dropped before the request starts, so isInterstitialAdsReadyToShow reports
        // false for the whole load.
        isInterstitialLoaded_ = false;
        isLoadingInterstitialAds_ = true;
        interstitialAds_ = null;
        // Only interstitial requests carry this bundle. It is keyed to the AppLovin adapter and
        // asks it to mute audio; banner and rewarded requests are built without extras.
        Bundle extras = new AppLovinExtras.Builder().setMuteAudio(true).build();
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(ApplovinAdapter.class, extras).build();
        InterstitialAd.load(context_, interstitialID_, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Storing the ad is what makes the ready check true. The loading flag is cleared
                // at the same point so a later reload is not turned away.
                interstitialAds_ = ad;
                isInterstitialLoaded_ = true;
                isLoadingInterstitialAds_ = false;
                Log.d(DEBUG_TAG, "[interstitial] ads is loaded.");

                // The callback is attached to each new ad, so every shown interstitial reports its
                // own dismissal, show failure and display.
                interstitialAds_.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(DEBUG_TAG, "[interstitial] ads dismissed.");

                        ((Cocos2dxActivity)context_).runOnGLThread(new Runnable() {
                            // Native code hears of a dismissal on the GL thread first; only then
                            // is the next ad requested.
                            @Override
                            public void run() {
                                try {
                                    nativeOnInterstitialAdsWasHidden();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        // load next interstitial ads
                        loadInterstitialAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        Log.d(DEBUG_TAG, "[interstitial] failed to show.");
                        // A show failure drops the ad and reloads right away, with no delay and no
                        // native callback.
                        interstitialAds_ = null;

                        loadInterstitialAds();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(DEBUG_TAG, "[interstitial] ads shown.");

                        // The reference is cleared as soon as the ad appears, so while it is on
                        // screen and until the next load finishes, the ready check returns false.
                        // The next load is started only on dismissal.
                        interstitialAds_ = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.d(DEBUG_TAG, "[interstitial] ads failed to load.");
                // The flags are reset before the delayed retry is scheduled. Without that, the
                // retry would hit the in-flight guard and stop the reload cycle.
                interstitialAds_ = null;
                isInterstitialLoaded_ = false;
                isLoadingInterstitialAds_ = false;
                loadInterstitialAdsAfterSomeTime();
            }
        });
    }

    private boolean isInterstitialAdsReadyToShow() {
        Log.d(DEBUG_TAG, "is interstitial ads ready to show?");
        // A non-null reference is the only readiness test. The loaded flag is not consulted.
        return (interstitialAds_ != null);
    }

    private void tryToShowInterstitialAds() {
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(DEBUG_TAG, "try to show interstitial ads.");
                    // The check is made again on the UI thread because the ad may have been
                    // cleared after native code last checked. Without a loaded ad the request is
                    // silently ignored.
                    if (isInterstitialAdsReadyToShow()) {
                        interstitialAds_.show((Activity)context_);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Only logs. The banner view is created on the first show request.
     */
    private void initializeBannerAds() {
        Log.d(DEBUG_TAG, "[banner] initialize.");
    }

    /**
     * Creates the banner on first use, makes it visible, places it vertically from a value the
     * native side supplies, and only then records it as shown.
     */
    private void tryToShowBannerAdsView() {
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(DEBUG_TAG, "[banner] show ads view.");

                    // Creating the view also starts its ad request, so the first show request is
                    // what triggers banner loading.
                    if (bannerView_ == null) {
                        createBannerAdsView();
                    }

                    bannerView_.setVisibility(View.VISIBLE);

                    // change the banner's top y position
                    float topYProportion = nativeGetBannerAdsTopYPositionProportionInHeight();
                    // Uses the decor view height, so the offset is relative to the whole window.
                    // The height is 0 if the window has not been laid out yet.
                    int activityHeight = ((Activity) context_).getWindow().getDecorView().getHeight();

                    // The proportion is measured from the bottom. For example, a height of 2000
                    // and a proportion of 0.1 give 2000 × 0.9 = 1800, placing the frame's top 200
                    // px above the bottom edge. A proportion of 1.0 gives 0, the top of the
                    // window.
                    bannerViewFrameLayout_.setY(activityHeight * (1.0f - topYProportion));

                    // The layout is requested on both the banner and its parent so the new
                    // position and visibility take effect in the next pass.
                    bannerView_.requestLayout();
                    ViewGroup bannerParent = (ViewGroup) bannerView_.getParent();
                    if (bannerParent != null) {
                        bannerParent.requestLayout();
                    }

                    // update the shown flag.
                    isBannerAdsViewShown_ = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private static native void nativeOnBannerAdsIsLoaded();

    /**
     * Builds a full-window frame with a relative layout inside it and places the banner in that
     * layout. It then attaches the listener and starts loading, so this must run once, on the UI
     * thread.
     */
    private void createBannerAdsView() {
        // add banner to the window, and add a listener

        // create banner view and set the banner ads size
        bannerView_ = new AdView(context_);
        // Uses the fixed standard banner size, with the ad unit held in bannerID_.
        bannerView_.setAdSize(AdSize.BANNER);
        bannerView_.setAdUnitId(bannerID_);

        // add in the central of screen
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The frame fills the content area on top of the game view. tryToShowBannerAdsView moves
        // this frame, not the banner itself.
        bannerViewFrameLayout_ = new FrameLayout(context_);
        ((Activity) context_).addContentView(bannerViewFrameLayout_, layoutParams);

        RelativeLayout relativeLayout = new RelativeLayout(context_);
        bannerViewFrameLayout_.addView(relativeLayout);

        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The banner wraps its content, and both placement rules apply inside the relative layout.
        relativeLayout.addView(bannerView_, bannerLayoutParams);

        // All callbacks except onAdLoaded only log. A failed banner load is not retried here.
        bannerView_.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.d(DEBUG_TAG, "[banner] ads failed to load.");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.d(DEBUG_TAG, "[banner] ads opened.");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.d(DEBUG_TAG, "[banner] ads clicked.");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.d(DEBUG_TAG, "[banner] ads closed.");
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d(DEBUG_TAG, "[banner] loaded.");

                // When an ad arrives, the last requested state is applied again through the shown
                // flag. Loading therefore never overrides a hide request, and a shown banner is
                // repositioned once it has content.
                if (instance_ != null) {
                    if (isBannerAdsViewShown_) {
                        instance_.tryToShowBannerAdsView();
                    } else {
                        instance_.tryToHideBannerAdsView();
                    }
                }
            }
        });

        // The banner request has no network extras, unlike the interstitial request.
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView_.loadAd(adRequest);
    }

    private void tryToHideBannerAdsView() {
        // The null check runs on the caller's thread before posting. A hide request made before
        // the first show request is dropped, and it does not set the flag.
        if (bannerView_ == null) {
            return;
        }

        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // update the shown flag
                    isBannerAdsViewShown_ = false;

                    Log.d(DEBUG_TAG, "[banner] hide ads view.");
                    // INVISIBLE keeps the view in the layout, so showing it again needs no new
                    // layout position.
                    bannerView_.setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the banner's top as a fraction of window height, counted from the bottom, as used in
     * tryToShowBannerAdsView.
     */
    static private native float nativeGetBannerAdsTopYPositionProportionInHeight();

    private void showBannerAdsViewIfHidden() {
        if (bannerView_ == null) {
            return;
        }

        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(DEBUG_TAG, "[banner] show banner view if hidden.");
                    // Visibility and the flag change here, but the vertical position from the last
                    // show request stays as it was.
                    bannerView_.setVisibility(View.VISIBLE);
                    isBannerAdsViewShown_ = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the rewarded load cycle on the UI thread. After this, reloads chain from the rewarded
     * callbacks.
     */
    private void initializeRewardVideo() {
        Log.d(DEBUG_TAG, "initialize rewardVideo.");
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadRewardAds();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    static private native void nativeOnGetRewardOfVideoAds();

    /**
     * Posts the show to the UI thread. Reward and close are reported later through separate native
     * callbacks.
     */
    private void tryToShowRewardAds() {
        Log.d(DEBUG_TAG, "[RewardVideo] try to show ads");
        ((Activity) context_).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check is repeated on the UI thread. Without a loaded ad the request is
                    // ignored.
                    if (isRewardAdsReadyToShow()) {
                        // The reference is not cleared on show, so the ready check stays true
                        // while the video plays, until it is dismissed or fails.
                        rewardedAds_.show((Activity)context_, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                // Handle the reward.
                                int rewardAmount = rewardItem.getAmount();
                                String rewardType = rewardItem.getType();
                                Log.d(DEBUG_TAG, "[RewardVideo] get reward.");

                                ((Cocos2dxActivity)context_).runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Native code is told of the reward on the GL thread.
                                            // The reward amount and type are read but not passed
                                            // on.
                                            nativeOnGetRewardOfVideoAds();
                                        }
                                        catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    //
    // private values
    //
    private boolean isInterstitialLoaded_ = false;
    /**
     * A non-null value means an interstitial is loaded and not yet shown. It is written only on
     * the UI thread and read by the ready check from any thread.
     */
    private InterstitialAd interstitialAds_ = null;
    private final String interstitialID_ = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * The in-flight guard that keeps loadInterstitialAds to one request at a time.
     */
    private boolean isLoadingInterstitialAds_ = false;

    //
    // private values for banner view
    //
    private boolean isBannerAdsViewShown_ = false;
    private AdView bannerView_ = null;
    private final String bannerID_ = "YOUR_BANNER_AD_UNIT_ID";
    /**
     * The full-window container whose Y offset positions the banner. It is null until the first
     * show request creates the banner.
     */
    private FrameLayout bannerViewFrameLayout_ = null;
    private String bannerAdsGroupName_ = "";

    //
    // private values for reward video
    //
    private boolean isRewardAdsLoaded_ = false;
    /**
     * The in-flight guard for rewarded loads, handled the same way as the interstitial guard.
     */
    private boolean isLoadingRewardAds_ = false;
    private final String rewardVideAdsID_ = "YOUR_REWARDED_AD_UNIT_ID";
    /**
     * Non-null means a rewarded ad is loaded, or currently being shown, and not yet dismissed or
     * failed.
     */
    private RewardedAd rewardedAds_ = null;

    /**
     * Same ten-second delay and same Handler rule as loadInterstitialAdsAfterSomeTime.
     */
    private void loadRewardAdsAfterSomeTime() {
        Handler handler = new Handler();
        final int delayMillis = 10 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardAds();
            }
        }, delayMillis);
    }

    private static native void nativeOnRewardAdsIsClosed();

    private void loadRewardAds() {
        // A second call during a load is ignored, so the dismiss path and a delayed retry cannot
        // both start a request.
        if (isLoadingRewardAds_) {
            Log.d(DEBUG_TAG, "[RewardVideo] already loading.");
            return;
        }
        Log.d(DEBUG_TAG, "[RewardVideo] start loading.");

        isRewardAdsLoaded_ = false;
        isLoadingRewardAds_ = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        // The old ad is dropped before the request, so the ready check is false until onAdLoaded.
        rewardedAds_ = null;
        RewardedAd.load(context_, rewardVideAdsID_, adRequest,
            new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error.
                    Log.d(DEBUG_TAG, "[RewardVideo] ads failed to load.");
                    // Clearing the loading flag before scheduling the retry lets the delayed call
                    // pass the guard.
                    isRewardAdsLoaded_ = false;
                    isLoadingRewardAds_ = false;
                    loadRewardAdsAfterSomeTime();
                    rewardedAds_ = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    // Storing the ad makes isRewardAdsReadyToShow true. Clearing the loading flag
                    // allows the next reload.
                    rewardedAds_ = rewardedAd;
                    Log.d(DEBUG_TAG, "[RewardVideo] ads loaded.");
                    isRewardAdsLoaded_ = true;
                    isLoadingRewardAds_ = false;

                    // The callback is attached to each newly loaded ad, so dismissal and show
                    // failure apply to the ad that was just shown.
                    rewardedAds_.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(DEBUG_TAG, "[RewardVideo] ads showed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.d(DEBUG_TAG, "[RewardVideo] ads failed to show.");
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedAds_ = null;
                            // A show failure drops the ad and reloads after the ten-second delay,
                            // without telling native code. This differs from the interstitial
                            // path, which reloads at once.
                            loadRewardAdsAfterSomeTime();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the
                            // ad a second time.
                            Log.d(DEBUG_TAG, "[RewardVideo] dismissed.");
                            // Clearing the reference on dismissal ends the ready state. The next
                            // load starts only after native code has been told of the close.
                            rewardedAds_ = null;

                            ((Cocos2dxActivity)context_).runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The close callback runs on the GL thread whether or not
                                        // a reward was earned. Any reward callback is posted
                                        // separately from the show listener.
                                        nativeOnRewardAdsIsClosed();
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            // load next reward ads
                            loadRewardAds();
                        }
                    });
                }
            });
    }

    private boolean isRewardAdsReadyToShow() {
        Log.d(DEBUG_TAG, "is reward ads ready to show?");
        // A non-null reference is the only test. The loaded flag is not read.
        return (rewardedAds_ != null);
    }

    //
    // user consent
    //
    private void obtainUserConsent() {
        // Set tag for under age of consent. Here false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Must run on the UI thread, as it does here, because the success callback may go on to
        // load and show a form.
        consentInformation_ = UserMessagingPlatform.getConsentInformation(context_);
        // Requests fresh consent status on each SDK start-up. A failed update only logs, so no
        // form is shown until the next start-up.
        consentInformation_.requestConsentInfoUpdate((Activity)context_,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is
                        // available.
                        Log.d(DEBUG_TAG, "[UserConsent] consent info update success.");

                        // Only loads a form when one is available. Otherwise the stored consent
                        // state stays as it is and no partner flags are set.
                        if (consentInformation_.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },

                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.d(DEBUG_TAG, "[UserConsent] consent info update failed.");
                    }
                });
    }

    /**
     * Loads a form and acts on the current status. While consent is REQUIRED it shows the form,
     * and each dismissal calls this method again. Once the status is OBTAINED, the partner consent
     * flags are set.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                context_,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        consentForm_ = consentForm;
                        Log.d(DEBUG_TAG, "[UserConsent] form loaded success.");

                        // Any status other than REQUIRED or OBTAINED does nothing after the form
                        // has loaded.
                        if(consentInformation_.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            // show  the consent form.
                            consentForm.show(
                                    (Activity)context_,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            Log.d(DEBUG_TAG, "[UserConsent] consent form dismissed.");
                                            // Loading again after dismissal re-reads the status.
                                            // If the user gave consent, the OBTAINED branch then
                                            // sets the partner flags; if the status is still
                                            // REQUIRED, the form is shown again.
                                            loadForm();
                                        }
                                    });
                        } else if (consentInformation_.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            Log.d(DEBUG_TAG, "[UserConsent] consent obtained.");
                            // Passes the obtained consent to the AppLovin SDK, which is also the
                            // network whose extras the interstitial requests carry.
                            AppLovinPrivacySettings.setHasUserConsent(true, context_);

                            MetaData metaData = new MetaData(context_);
                            // Records consent in Unity Ads metadata under its GDPR key. The value
                            // takes effect only after commit.
                            metaData.set("gdpr.consent", true);
                            metaData.commit();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle Error.
                        Log.d(DEBUG_TAG, "[UserConsent] form failed to load.");
                    }
                });
    }


    /**
     * The lifecycle hooks other than onDestroy are empty; ads are neither paused nor released
     * here.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Checking identity first means destroying an older instance cannot cut off a newer one
        // that has since become the JNI target.
        if (instance_ == this) {
            instance_ = null;
        }
    }

    static private native void nativeOnBannerStartInitialize();

    static private native void nativeOnInterstitialAdsClicked();

    static private native void nativeOnJCAdsSDKInitialized();
}
