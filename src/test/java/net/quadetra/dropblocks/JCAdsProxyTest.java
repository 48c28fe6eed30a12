/*
 * Robolectric tests that launch AppActivity and then call JCAdsProxy's static JNI entry points the
 * way the native game would, checking consent, interstitial, banner and rewarded flows.
 * ShadowJCAdsProxy stands in for the native side: it records each callback in a static list and
 * supplies the banner proportion. The stubbed SDKs post their answers to the main looper, so each
 * test idles the looper before asserting. MobileAds.failLoads and the calls list are static and
 * outlive a test, so reset clears both afterwards.
 */
package net.quadetra.dropblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJCAdsProxy.class)
public class JCAdsProxyTest {

    /**
     * A failLoads left true would make every load in a later test fail, and leftover entries in
     * calls would break the exact list comparisons.
     */
    @After
    public void reset() {
        MobileAds.failLoads = false;
        ShadowJCAdsProxy.calls.clear();
    }

    /**
     * Runs every task already due on the paused main looper; without it, the posted SDK answers
     * have not yet arrived when the asserts run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs whatever comes due, so a test can stop
     * just short of a delayed retry.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() takes the activity through create, start and resume; the idle then delivers anything
     * those steps posted.
     */
    private static Activity startGame() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The start: Android launches the manifest's launcher activity, and the native game's calls reach it. */
    @Test
    public void launcherStartsAppActivityWhichServesTheNativeGame() throws Exception {
        // Resolves the launcher activity from the manifest, as Android would, and requires there
        // to be exactly one.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(AppActivity.class, launcher);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        assertNull(controller.get().getActionBar());
        JCAdsProxy.initializeJNI();
        idle();
        // Only sdkInitialized is heard, and only after the idle, because the MobileAds stub
        // completes initialization through a post.
        assertEquals(Arrays.asList("sdkInitialized"), ShadowJCAdsProxy.calls);
        // Walks the rest of the lifecycle, which AppActivity forwards to its JCAdsProxy.
        controller.pause().stop().destroy();
    }

    @Test
    public void consentFormIsShownAndItsConsentReachesThePartners() {
        Activity activity = startGame();
        JCAdsProxy.initializeJNI();
        idle();

        // 3 is OBTAINED in the ConsentInformation stub, and only the ConsentForm stub writes it,
        // so the form was shown; the other two preferences show that consent reached AppLovin and
        // Unity Ads, whose stub keeps values as text.
        assertEquals(3, activity.getSharedPreferences("ump_consent", 0).getInt("consent_status", 0));
        assertTrue(activity.getSharedPreferences("applovin_privacy", 0).getBoolean("has_user_consent", false));
        assertEquals("true", activity.getSharedPreferences("unityads_metadata", 0).getString("gdpr.consent", null));
    }

    @Test
    public void interstitialIsShownHiddenAndLoadedAgain() {
        startGame();
        JCAdsProxy.initializeInterstitialJNI();
        // Not ready yet, because the stub delivers the loaded ad through a post.
        assertFalse(JCAdsProxy.isInterstitialAdsReadyToShowJNI());
        idle();
        assertTrue(JCAdsProxy.isInterstitialAdsReadyToShowJNI());

        JCAdsProxy.tryToShowInterstitialAdsJNI();
        idle();
        // The stub posts shown and then dismissed; only the hidden callback reaches the native
        // side, and the ready check that follows shows a new ad was loaded within the same idle.
        assertEquals(Arrays.asList("interstitialHidden"), ShadowJCAdsProxy.calls);
        assertTrue(JCAdsProxy.isInterstitialAdsReadyToShowJNI());
    }

    @Test
    public void failedInterstitialLoadRetriesAfterTenSeconds() {
        startGame();
        MobileAds.failLoads = true;
        JCAdsProxy.initializeInterstitialJNI();
        idle();
        assertFalse(JCAdsProxy.isInterstitialAdsReadyToShowJNI());

        MobileAds.failLoads = false;
        // The retry was posted with a 10,000 ms delay: after 9,999 ms nothing is ready, and 1 ms
        // more makes 10,000 and the ad fills, because failLoads was cleared first.
        idleFor(9_999);
        assertFalse(JCAdsProxy.isInterstitialAdsReadyToShowJNI());
        idleFor(1);
        assertTrue(JCAdsProxy.isInterstitialAdsReadyToShowJNI());
    }

    /**
     * Depth-first search that returns the first AdView in the tree, or null if there is none.
     */
    private static AdView findBanner(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView banner = findBanner(group.getChildAt(i));
                if (banner != null) {
                    return banner;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerIsPlacedByTheNativeProportionHiddenAndShownAgainInPlace() {
        Activity activity = startGame();
        View decor = activity.getWindow().getDecorView();
        ShadowJCAdsProxy.bannerTopYProportion = 0.25f;
        JCAdsProxy.tryToShowBannerAdsViewJNI();
        idle();

        AdView banner = findBanner(activity.findViewById(android.R.id.content));
        // The banner's grandparent is the view that gets positioned.
        View frame = (View) banner.getParent().getParent();
        // Guards against a check that passes trivially, since 0 × 0.75 is also 0.
        assertTrue(decor.getHeight() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // With decor height H and proportion 0.25, the frame's top is at 0.75 H, so the proportion
        // is counted up from the bottom.
        assertEquals(decor.getHeight() * 0.75f, frame.getY(), 0.001f);

        JCAdsProxy.tryToHideBannerAdsViewJNI();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // The proportion is changed to 0.5, yet the frame stays at 0.75 H: showing again keeps the
        // first placement.
        ShadowJCAdsProxy.bannerTopYProportion = 0.5f;
        JCAdsProxy.showBannerAdsViewIfHiddenJNI();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(decor.getHeight() * 0.75f, frame.getY(), 0.001f);
    }

    @Test
    public void hidingBannerBeforeAnyShowAddsNothing() {
        Activity activity = startGame();
        ViewGroup content = activity.findViewById(android.R.id.content);
        JCAdsProxy.tryToHideBannerAdsViewJNI();
        JCAdsProxy.showBannerAdsViewIfHiddenJNI();
        idle();
        // Hiding or re-showing before any show adds no view to the content.
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardedAdGivesItsRewardClosesAndLoadsAgain() {
        startGame();
        JCAdsProxy.initializeRewardVideoJNI();
        idle();
        assertTrue(JCAdsProxy.isRewardAdsReadyToShowJNI());

        JCAdsProxy.tryToShowRewardAdsJNI();
        idle();
        // The order follows the stub's posted sequence: shown, then reward, then dismissed.
        assertEquals(Arrays.asList("reward", "rewardClosed"), ShadowJCAdsProxy.calls);
        assertTrue(JCAdsProxy.isRewardAdsReadyToShowJNI());
    }

    @Test
    public void failedRewardedLoadRetriesAfterTenSeconds() {
        startGame();
        MobileAds.failLoads = true;
        JCAdsProxy.initializeRewardVideoJNI();
        idle();
        assertFalse(JCAdsProxy.isRewardAdsReadyToShowJNI());

        MobileAds.failLoads = false;
        idleFor(9_999);
        assertFalse(JCAdsProxy.isRewardAdsReadyToShowJNI());
        idleFor(1);
        assertTrue(JCAdsProxy.isRewardAdsReadyToShowJNI());
    }
}
