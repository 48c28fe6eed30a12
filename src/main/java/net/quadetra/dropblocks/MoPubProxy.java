/*
 * Connects the C++ game to the MoPub ad SDK for interstitial, banner and rewarded video ads, and
 * handles the consent dialog. Native code calls static JNI methods, which forward to the last
 * constructed proxy. Most of those methods move onto the Android UI thread with runOnUiThread
 * before touching SDK objects or views, and SDK callbacks report back to native code by posting to
 * the Cocos2d-x GL thread. Interstitial and rewarded ads use a loading flag so only one load runs
 * at a time, reload after dismissal or close, and retry ten seconds after a failed load. An
 * impression listener, registered once the SDK finishes initializing, records the ad group name
 * for each known ad unit id, and click events later report that name.
 */
package net.quadetra.dropblocks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

/**
 * Bridge between the native C++ game and the MoPub SDK. The constructor publishes this object as
 * instance_, and the static JNI entry points forward to it. If no instance has been constructed
 * yet, or it has been destroyed, those calls are silently ignored or return false.
 */
public class MoPubProxy {
	private static final String DEBUG_TAG = "MoPubProxy";
	/**
	 * Set by every constructor call, so the most recently constructed proxy receives all JNI
	 * calls, and cleared when that proxy is destroyed.
	 */
	private static MoPubProxy instance_;
	
	/**
	 * Must be a Cocos2dxActivity: it is cast to Activity for SDK and UI-thread calls, and to
	 * Cocos2dxActivity to post native callbacks to the GL thread.
	 */
	private Context context_ = null;
	
	/**
	 * Set on load success and cleared on failure or when a new load starts; the readiness check
	 * asks the interstitial object itself through isReady.
	 */
	private boolean isInterstitialLoaded_ = false;	
	private MoPubInterstitial interstitialAds_ = null;
	/**
	 * True between load() and the loaded or failed callback; loadInterstitialAds returns early
	 * while it is set, so overlapping requests such as a delayed retry and a dismissal reload
	 * start only one load.
	 */
	private boolean isLoadingInterstitialAds_ = false;
	/**
	 * Static, so the impression listener compares against the id most recently set by any proxy.
	 */
	private static String levelEndInterstitialID_ = "";
	/**
	 * Reset to "Unknown" whenever an interstitial loads, then replaced by the group name from its
	 * impression; this is the name reported with click events.
	 */
	private static String levelEndInterstitialGroupName_ = "";
	
	/**
	 * Remembers the requested visibility so onBannerLoaded can re-apply it after each load.
	 */
	private boolean isBannerAdsViewShown_ = false;
	private MoPubView bannerView_ = null;
	/**
	 * Null until initializeBannerAds runs; tryToShowBannerAdsView does nothing while it is null.
	 */
	private String bannerID_ = null;
	/**
	 * Full-window container added over the activity content; moving it with setY positions the
	 * banner.
	 */
	private FrameLayout bannerViewFrameLayout_ = null;
	private String bannerAdsGroupName_ = "";
	
	private boolean isRewardAdsLoaded_ = false;
	private boolean isLoadingRewardAds_ = false;
	/**
	 * Also compared by the impression listener to attribute rewarded video impressions.
	 */
	private String rewardVideAdsID_ = "";
	private String rewardVideoAdsGroupName_ = "";
	private String rewardVideoProductName = "";
	private String rewardVideoProductId = "";
	private double rewardVideoPrice = 0;
	private String rewardVideoTransactionId = "";
	private Map<String, String> rewardVideoOtherParameters = null;

	/**
	 * Kept so onDestroy can remove it from the emitter.
	 */
	private ImpressionListener impressionListener_ = null;
	/**
	 * Null until initializeSDK has run on the UI thread, so every consent path checks it first.
	 */
	private PersonalInfoManager personalInfoManager_ = null;
	
	public MoPubProxy(Context context) {
		// Publishing here means a second proxy replaces the first as the JNI target, even while
		// the first is still alive.
		instance_ = this;
		context_ = context;
	}
	
	public void onPause(){
		// Forwards the activity lifecycle to the SDK; the cast fails if the context is not an
		// Activity.
		MoPub.onPause((Activity) context_);
	}
	
	public void onResume(){
		MoPub.onResume((Activity) context_);
	}
	
	public void onStop(){
		MoPub.onStop((Activity) context_);
	}
	
	/**
	 * Unregisters the impression listener so the emitter stops calling into this object, destroys
	 * the banner view (its field keeps the reference) and the interstitial, and stops the static
	 * entry points reaching this proxy.
	 */
	public void onDestroy(){
		if(impressionListener_ != null) {
			ImpressionsEmitter.removeListener(impressionListener_);
			impressionListener_ = null;
		}
		
		if (bannerView_ != null) {
			bannerView_.destroy();
		}
		
		if (interstitialAds_ != null) {
			interstitialAds_.destroy();
		}
		
		// Only clears the static reference when it still points here, so destroying an older proxy
		// after a newer one was built leaves the newer one reachable.
		if (instance_ == this) {
			instance_ = null;
		}
	}
	
	//Call by Native(C++).
	public static void initializeJNI(String bannerID) {
		// Each entry point checks instance_ because native code may call before a proxy exists or
		// after onDestroy has cleared it.
		if (instance_ != null) {
			instance_.initializeSDK(bannerID);
		}
	}
	
	public static void initializeInterstitialJNI(String interstitialID) {
		if (instance_ != null) {
			instance_.initializeInterstitialAds(interstitialID);
		}
	}
	
	public static void initializeBannerJNI(String bannerID) {
		if (instance_ != null) {
			instance_.initializeBannerAds(bannerID);
		}
	}	
	
	public static boolean isInterstitialAdsReadyToShowJNI() {
		if (instance_ != null) {
			// The readiness check runs on the calling thread, not the UI thread, so the answer
			// comes back immediately; with no proxy the result is false.
			return instance_.isInterstitialAdsReadyToShow();
		}
		return false;
	}

	public static void initializeRewardVideoJNI(String rewardVideoID) {
		if (instance_ != null) {
			instance_.initializeRewardVideo(rewardVideoID);
		}
	}	
	
	public static boolean isRewardAdsReadyToShowJNI() {
		if (instance_ != null) {
			return instance_.isRewardAdsReadyToShow();
		}
		return false;
	}	
	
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
	
	public static void showBannerAdsViewIfHiddenJNI() {
		if (instance_ != null) {
			instance_.showBannerAdsViewIfHidden();
		}
	}	
	
	//JNI end.
	
	private void initializeSDK(final String bannerID) {		
		Log.d(DEBUG_TAG, "initialize mopub sdk:" + bannerID);		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// All setup is inside one try, so an SDK exception is printed instead of crashing
				// the UI thread, and the steps after the failing one are skipped.
				try {
					AppLovinSdk.initializeSdk(context_);
					Map<String, String> configuration = new HashMap<>();
					
					final SdkConfiguration sdkConfiguration;
					// The banner id also serves as the ad unit id MoPub uses for initialization.
					SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(bannerID);
					configBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
					// The Google Play Services adapter receives an empty configuration map.
					configBuilder.withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(),
							configuration);
					sdkConfiguration = configBuilder.build();
					// Completion arrives asynchronously through initSdkListener, which registers
					// the impression listener and tells native code the SDK is ready.
					MoPub.initializeSdk(context_, sdkConfiguration, initSdkListener());
					// Fetched after initializeSdk so the consent listener can subscribe; the
					// result may be null, hence the check.
					personalInfoManager_ = MoPub.getPersonalInformationManager();

					if( personalInfoManager_ != null) {
						personalInfoManager_.subscribeConsentStatusChangeListener(initConsentChangeListener());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});		
	}
	
	private SdkInitializationListener initSdkListener() {
		return new SdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				Log.d(DEBUG_TAG, "Mopub sdk initialized.");
				try {
					impressionListener_ = new ImpressionListener() {
						@Override
						public void onImpression(String adUnitId, ImpressionData impressionData) {
							Log.i("ILRD", "impression for adUnitId= " + adUnitId);
							// The name stays "Unknown" when the data is missing or when
							// toString(2) throws, because getAdGroupName runs after the
							// formatting.
							String adGroupName = "Unknown";
							if (impressionData == null) {
								Log.w("ILRD", "impression data not available for adUnitId= " + adUnitId);
							} else{
								try {
									Log.i("ILRD", "impression data adUnitId= " + adUnitId + "data=\n" + impressionData.getJsonRepresentation().toString(2));
									adGroupName = impressionData.getAdGroupName();
								} catch (JSONException e) {
									Log.e("ILRD", "Can't format impression data. e=" + e.toString());
								}
							}

							try {
								boolean bIsIlrdWatchingKeyAd = false;
								String adType = "";
								// Checks the interstitial, rewarded and banner ids in that order
								// and stops at the first match; an unmatched unit id logs no
								// event. Example: an impression for the stored rewarded id with
								// group "G" sets rewardVideoAdsGroupName_ to "G", so a later
								// rewarded click reports "G".
								if (adUnitId.equals(levelEndInterstitialID_)){
									levelEndInterstitialGroupName_ = adGroupName;
									bIsIlrdWatchingKeyAd = true;
									adType = "interstitial";
								}else if (adUnitId.equals(rewardVideAdsID_)){
									rewardVideoAdsGroupName_ = adGroupName;
									bIsIlrdWatchingKeyAd = true;
									adType = "rewardvideo";
								}else if (adUnitId.equals(bannerID_)){
									bannerAdsGroupName_ = adGroupName;
									bIsIlrdWatchingKeyAd = true;
									adType = "banner";
								}
								
								if (bIsIlrdWatchingKeyAd){
									AppsFlyerProxy.logViewAdsEvent(adType, adGroupName);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					
					// Added only after initialization finishes; onDestroy removes it again.
					ImpressionsEmitter.addListener(impressionListener_);
					
					// The consent dialog is loaded once the SDK reports it is ready;
					// onConsentDialogLoaded then shows it.
					if (personalInfoManager_ != null && personalInfoManager_.shouldShowConsentDialog()) {
						Log.d(DEBUG_TAG, "[GDPR] should show consent dialog");
						personalInfoManager_.loadConsentDialog(initGDPRConsentDialogLoadListener());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
					// This post is outside the preceding try, so native code still hears about
					// initialization even if listener or consent setup threw.
					@Override
					public void run() {
						try {
							nativeOnMopubSDKInitialized();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}							
				});							
			}
		};
	}
	
//	======Interstitial
	private void initializeInterstitialAds(final String interstitialID) {		
		Log.d(DEBUG_TAG, "initialize interstitial:" + interstitialID);		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The id is stored first so that impressions for it are recognized.
					levelEndInterstitialID_ = interstitialID;
					// Each call replaces the interstitial object with a new one for this id.
					interstitialAds_ = new MoPubInterstitial((Activity)context_, interstitialID);
					interstitialAds_.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener(){
						@Override
						public void onInterstitialLoaded(MoPubInterstitial interstitial) {
							isInterstitialLoaded_ = true;
							isLoadingInterstitialAds_ = false;
							Log.d(DEBUG_TAG, "[interstitial] ads is loaded.");
							// The group name stays unknown until this ad's impression arrives
							// through the impression listener.
							levelEndInterstitialGroupName_ = "Unknown";
							// A load can succeed while isReady still reports false; in that case
							// another load is scheduled ten seconds later.
							if (!isInterstitialAdsReadyToShow()) {
								Log.d(DEBUG_TAG, "[interstitial] ads loaded but cannot play, reload later.");
								loadInterstitialAdsAfterSomeTime();
							}
						}
						@Override
						public void onInterstitialFailed(MoPubInterstitial interstitial,
								MoPubErrorCode errorCode) {
							isInterstitialLoaded_ = false;
							isLoadingInterstitialAds_ = false;
							Log.d(DEBUG_TAG, "[interstitial] ads failed to load.");
							// Both flags are cleared first, so the delayed loadInterstitialAds is
							// not rejected as already loading.
							loadInterstitialAdsAfterSomeTime();
						}
						@Override
						public void onInterstitialShown(MoPubInterstitial interstitial) {
							// The native handler is posted with runOnGLThread so it runs on the
							// Cocos2d-x GL thread rather than inside this listener.
							Log.d(DEBUG_TAG, "[interstitial] ads shown.");
							((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									try {
										nativeOnInterstitialAdsDisplayed();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							});
						}
						@Override
						public void onInterstitialClicked(MoPubInterstitial interstitial) {
							Log.d(DEBUG_TAG, "[interstitial] ads clicked.");
							try {
								nativeOnInterstitialAdsClicked();
								// Reports the group name stored by the last impression for this
								// unit, or "Unknown" if none has arrived since the last load.
								AppsFlyerProxy.logClickAdsEvent("interstitial", levelEndInterstitialGroupName_);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onInterstitialDismissed(MoPubInterstitial interstitial) {
							Log.d(DEBUG_TAG, "[interstitial] ads dismissed.");
							
							((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									try {
										nativeOnInterstitialAdsWasHidden();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							});
							
							// Starts loading the next interstitial right after dismissal; the
							// loaded callback already cleared the loading flag, so this load
							// proceeds.
							loadInterstitialAds();
						}
					});
					
					// First load for the new object; loadInterstitialAds still returns early if a
					// load is marked as in progress.
					loadInterstitialAds();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void loadInterstitialAdsAfterSomeTime() {
		(new Handler()).postDelayed(new Runnable(){
			@Override
			public void run() {
				loadInterstitialAds();
			}
		}, 10000);
	}
	
	private void loadInterstitialAds(){
		if (isLoadingInterstitialAds_){
			Log.d(DEBUG_TAG, "[interstitial] already loading.");
			return;
		}
		Log.d(DEBUG_TAG, "[interstitial] start loading...");
		// Clearing the loaded flag before load() means a pending load never counts as loaded.
		isInterstitialLoaded_ = false;
		isLoadingInterstitialAds_ = true;
		interstitialAds_.load();
	}
	
	private boolean isInterstitialAdsReadyToShow() {
		Log.d(DEBUG_TAG, "is interstitial ads ready to show?");
		
		// Returns false before initializeInterstitialAds has created the object.
		if (interstitialAds_ != null && interstitialAds_.isReady()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private void tryToShowInterstitialAds() {		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(DEBUG_TAG, "try to show interstitial ads.");
					
					// Checked again on the UI thread, so show() is skipped if the ad stopped being
					// ready after native code asked.
					if (isInterstitialAdsReadyToShow()) {
						interstitialAds_.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
//	======Interstitial End:	
	
//	======Banner
	private void initializeBannerAds(String bannerID){
		Log.d(DEBUG_TAG, "[banner] initialize:" + bannerID);
		
		// Only stores the id; the view is created later by tryToShowBannerAdsView.
		bannerID_ = bannerID;
	}	 
	
	//Show banner view, creating it on first use. Ignored until a banner id is set.
	private void tryToShowBannerAdsView() {
		// Checked on the calling thread before anything is posted.
		if (bannerID_ == null) {
			return;
		}
		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(DEBUG_TAG, "[banner] show ads view.");
					
					// The first show builds the view, starts its load and tells native code the
					// banner has begun initializing; later calls reuse the view.
					if(bannerView_ == null) {						
						createBannerAdsView();
						
						((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
							@Override
							public void run() {
								try {
									nativeOnBannerStartInitialize();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}							
						});
					}
					
					bannerView_.setVisibility(View.VISIBLE);
					
					// Native code gives the banner top as a proportion of screen height measured
					// from the bottom. Example: y = 0.1 with a decor height of 1920 moves the
					// frame to 1920 × 0.9 = 1728 px from the top, leaving 192 px below it.
					float y = nativeGetBannerAdsTopYPositionProportionInHeight();
					int height = ((Activity)context_).getWindow().getDecorView().getHeight();				
					bannerViewFrameLayout_.setY(height * ( 1.0f - y));
					
					// Layout is requested on the banner and on its parent so the new position and
					// visibility take effect.
					bannerView_.requestLayout();
					ViewGroup viewParent = (ViewGroup)bannerView_.getParent();
					if (viewParent != null) {
						viewParent.requestLayout();
					}
					// Recorded after positioning, so the next onBannerLoaded re-shows the banner
					// instead of hiding it.
					isBannerAdsViewShown_ = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void createBannerAdsView() {
		bannerView_ = new MoPubView(context_);
		// Requests the fixed HEIGHT_50 ad size.
		bannerView_.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
		bannerView_.setAdUnitId(bannerID_);
			
		ViewGroup.LayoutParams viewLayoutParameter = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		//add to system view.
		bannerViewFrameLayout_ = new FrameLayout(context_);
		((Activity)context_).addContentView(bannerViewFrameLayout_, viewLayoutParameter);
		// addContentView places the full-window frame over the existing content, so the banner
		// draws above the game view; the inner RelativeLayout carries the banner's placement
		// rules.
		RelativeLayout bannerViewFrameLayoutContent = new RelativeLayout(context_);
		bannerViewFrameLayout_.addView(bannerViewFrameLayoutContent);

		RelativeLayout.LayoutParams bannerViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerViewParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			
		bannerViewFrameLayoutContent.addView(bannerView_, bannerViewParam);

		bannerView_.setBannerAdListener(new MoPubView.BannerAdListener(){
			@Override
			public void onBannerLoaded(MoPubView banner) {
				Log.d(DEBUG_TAG, "[banner] loaded.");
				
				// Re-applies the stored visibility after every load: a shown banner is
				// repositioned and any other is hidden, so a load that finishes after a hide
				// request keeps the banner hidden.
				if (instance_ != null) {
					if (isBannerAdsViewShown_) {
						instance_.tryToShowBannerAdsView();
					}
					else {
						instance_.tryToHideBannerAdsView();
					}
				}
				
				((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
					@Override
					public void run() {
						try {
							nativeOnBannerAdsIsLoaded();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}							
				});
			}
			@Override
			public void onBannerFailed(MoPubView banner,
					MoPubErrorCode errorCode) {
				Log.d(DEBUG_TAG, "[banner] ads failed to load.");
			}
			@Override
			public void onBannerExpanded(MoPubView banner) {
				Log.d(DEBUG_TAG, "[banner] ads expanded.");					
			}
			@Override
			public void onBannerClicked(MoPubView banner) {
				Log.d(DEBUG_TAG, "[banner] ads clicked.");
				// Uses the group name from the last banner impression, or an empty string if none
				// has arrived, since this field is never reset to "Unknown".
				AppsFlyerProxy.logClickAdsEvent("banner", bannerAdsGroupName_);
			}
			@Override
			public void onBannerCollapsed(MoPubView banner) {
				Log.d(DEBUG_TAG, "[banner] ads collapsed.");					
			}
		});
			
		// The load starts only after the view is in the hierarchy and its listener is set.
		bannerView_.loadAd();
	}
	
	private void tryToHideBannerAdsView() {
		// There is nothing to hide before the first show has created the view, and the shown flag
		// is left unchanged in that case.
		if (bannerView_ == null){
			return;
		}
		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					isBannerAdsViewShown_ = false;
					Log.d(DEBUG_TAG, "[banner] hide ads view.");
					// INVISIBLE keeps the view's layout space but stops drawing it.
					bannerView_.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showBannerAdsViewIfHidden() {
		if (bannerView_ == null) {
			return;
		}
		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d(DEBUG_TAG, "[banner] show banner view if hidden.");
					
					// Unlike tryToShowBannerAdsView, this neither creates nor repositions the
					// view; it only restores visibility.
					bannerView_.setVisibility(View.VISIBLE);
					isBannerAdsViewShown_ = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
//	======Banner End:
	
//	======Reward Video
	private void initializeRewardVideo(String rewardVideoID) {		
		Log.d(DEBUG_TAG, "initialize rewardVideo:" + rewardVideoID);		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stored first so that the impression listener and the load below use this id.
					rewardVideAdsID_ = rewardVideoID;
					MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener(){
						@Override
						public void onRewardedVideoClosed(String adUnitId) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads closed.");
							((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									try {
										// On close, native code is notified and then loadRewardAds
										// starts the next ad.
										nativeOnRewardAdsIsClosed();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							});
							
							loadRewardAds();
						}
						@Override
						public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
							Log.d(DEBUG_TAG, "[RewardVideo] get reward.");
							((Cocos2dxActivity)context_).runOnGLThread(new Runnable(){
								@Override
								public void run() {
									try {
										// Reward delivery is a separate callback from close, so
										// native code receives both.
										nativeOnGetRewardOfVideoAds();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}							
							});
						}
						@Override
						public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads failed to load.");
							isRewardAdsLoaded_ = false;
							isLoadingRewardAds_ = false;
							// The flags are cleared before scheduling so the retry is not rejected
							// as already loading.
							loadRewardAdsAfterSomeTime();
						}
						@Override
						public void onRewardedVideoLoadSuccess(String adUnitId) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads loaded.");		
							// The group name stays unknown until this ad's impression arrives.
							rewardVideoAdsGroupName_ = "Unknown";
							isRewardAdsLoaded_ = true;
							isLoadingRewardAds_ = false;
							
							if (!isRewardAdsReadyToShow()) {
								Log.d(DEBUG_TAG, "[RewardVideo] ads loaded but cannot play, reload later.");
								loadRewardAdsAfterSomeTime();
							}
						}
						@Override
						public void onRewardedVideoClicked(String adUnitId) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads clicked.");
							AppsFlyerProxy.logClickAdsEvent("rewardvideo", rewardVideoAdsGroupName_);
						}
						@Override
						public void onRewardedVideoStarted(String adUnitId) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads started.");
						}
						@Override
						public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
							Log.d(DEBUG_TAG, "[RewardVideo] ads failed to play back.");	
							// A playback failure schedules a reload in ten seconds; the loading
							// flag is already clear from the earlier load success.
							loadRewardAdsAfterSomeTime();
						}
					});
					
					loadRewardAds();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void tryToShowRewardAds() {
		Log.d(DEBUG_TAG, "[RewardVideo] try to show ads");		
		((Activity)context_).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The ad is shown only when the SDK reports one available for the stored unit
					// id.
					if (isRewardAdsReadyToShow()) {
						MoPubRewardedVideos.showRewardedVideo(rewardVideAdsID_);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
	}
		
	private void loadRewardAdsAfterSomeTime() {
		(new Handler()).postDelayed(new Runnable(){
			@Override
			public void run() {
				loadRewardAds();
			}
		}, 10000);
	}
	
	private void loadRewardAds() {
		if (isLoadingRewardAds_) {
			Log.d(DEBUG_TAG, "[RewardVideo] already loading.");
			return;
		}
		Log.d(DEBUG_TAG, "[RewardVideo] start loading.");
		// Clears the loaded flag and sets the loading flag before asking the SDK to load the
		// stored id.
		isRewardAdsLoaded_ = false;
		isLoadingRewardAds_ = true;
		MoPubRewardedVideos.loadRewardedVideo(rewardVideAdsID_);
	}	
	
	private boolean isRewardAdsReadyToShow(){
		Log.d(DEBUG_TAG, "is reward ads ready to show?");
		// Asks the SDK directly; isRewardAdsLoaded_ is not consulted.
		return MoPubRewardedVideos.hasRewardedVideo(rewardVideAdsID_);
	}
//	=======Reward Video End
	
//	=======GDPR
	private ConsentStatusChangeListener initConsentChangeListener(){
		return new ConsentStatusChangeListener() {
			@Override
			public void onConsentStateChange(ConsentStatus oldConsentStatus,
					ConsentStatus newConsentStatus, boolean canCollectPersonalInfo) {
				// Each status change re-checks whether the dialog should be shown and, if so,
				// loads it; the dialog listener shows it once loaded.
				if (personalInfoManager_ != null && personalInfoManager_.shouldShowConsentDialog()) {
					personalInfoManager_.loadConsentDialog(initGDPRConsentDialogLoadListener());
				}
				
				Log.d(DEBUG_TAG, "[GDPR] consent status changed:" + newConsentStatus);
				
				// Every change is logged to Flurry with the new status name.
				HashMap<String, String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Status", newConsentStatus.toString());
				FlurryAgent.logEvent("GdprStatusChanged", flurryParams);
				
				// Only the explicit yes and no states get an extra log line; any other status
				// appears only in the Flurry event.
				if (newConsentStatus.equals(ConsentStatus.EXPLICIT_YES)) {
					Log.d(DEBUG_TAG, "[GDPR] consent status: YES.");
				}
				else if (newConsentStatus.equals(ConsentStatus.EXPLICIT_NO)) {
					Log.d(DEBUG_TAG, "[GDPR] consent status: NO.");
				}
			}
		};
	}
	
	private ConsentDialogListener initGDPRConsentDialogLoadListener() {
		return new ConsentDialogListener() {
			@Override
			public void onConsentDialogLoaded() {
				if( personalInfoManager_ != null ) {
					Log.d(DEBUG_TAG, "[GDPR] Consent dialog loaded and show.");
					// The dialog is shown only after a successful load; a failed load is logged
					// and not retried here.
					personalInfoManager_.showConsentDialog();
					FlurryAgent.logEvent("GdprDialogShow");
				}
			}
			@Override
			public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
				Log.d(DEBUG_TAG, "[GDPR] Consent dialog failed to load.");
			}
		};
	}
	
//	=======GDPR END
	
	private native static void nativeOnInterstitialAdsClicked();
	/**
	 * Implemented in the game's native code; the void callbacks are posted through runOnGLThread,
	 * except the interstitial click, which the listener calls directly.
	 */
	private native static void nativeOnInterstitialAdsDisplayed();
	private native static void nativeOnInterstitialAdsWasHidden();
	
	private native static void nativeOnBannerStartInitialize();
	/**
	 * Called directly on the UI thread; tryToShowBannerAdsView turns the returned proportion into
	 * the frame's y offset.
	 */
	private native static float nativeGetBannerAdsTopYPositionProportionInHeight();
	private native static void nativeOnBannerAdsIsLoaded();
	
	private native static void nativeOnRewardAdsIsClosed();
	private native static void nativeOnGetRewardOfVideoAds();
	
	/**
	 * Posted once the SDK initialization callback has run, whether or not the listener and consent
	 * setup succeeded.
	 */
	private native static void nativeOnMopubSDKInitialized();
}
