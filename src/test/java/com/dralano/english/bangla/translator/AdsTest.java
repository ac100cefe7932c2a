/*
 * Checks, for each screen with ads, what the ad slots hold under ad types "0" and "1". It also
 * covers the network flag for non-personalised ads, the removed-ads flag, the offline case and the
 * exit interstitial shown on back. Each test walks the app as a user would through screens(), then
 * inspects layouts and the AdRequest each exit-ad screen keeps. The ad type is a static on
 * DralaNoHelper, so restoreAdType puts it back to "1" after every test.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.prefs.store.core.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    @After
    public void restoreAdType() {
        DralaNoHelper.adType = "1";
    }

    /**
     * Starts the app, then sets the ad type (the start's config sets it) and opens the screens with
     * ads as the app joins them: translator, typing, dictionary and settings from the home, then
     * the two histories from the translator and the dictionary.
     */
    private static List<Activity> screens(String adType) {
        Activity home = launchApp();
        DralaNoHelper.adType = adType;
        List<Activity> screens = new ArrayList<>();
        // This order fixes the list: index 0 is the translator, 1 typing, 2 dictionary and 3
        // settings. Every click is made on the same home screen, and follow takes the screen it
        // started last.
        for (int button : new int[] {R.id.btn_translator, R.id.btn_typing, R.id.btn_dictionary, R.id.btn_settings}) {
            click(home, button);
            screens.add(follow(home));
        }
        // Index 0 is the translator and index 2 the dictionary, so their history screens become
        // indexes 4 and 5.
        for (Activity from : new Activity[] {screens.get(0), screens.get(2)}) {
            click(from, R.id.img_history);
            screens.add(follow(from));
        }
        return screens;
    }

    /**
     * These screens keep an adRequest field for the interstitial shown on back. exitRequest can
     * read it only from these three.
     */
    private static boolean hasExitAd(Activity screen) {
        return screen instanceof BanglaTypingActivity || screen instanceof BanglaHistoryActivity
                || screen instanceof BanglaDictHistoryActivity;
    }

    private static boolean hasNativeAd(Activity screen) {
        return screen instanceof BanglaDictActivity || screen instanceof SettingActivity;
    }

    private static ViewGroup group(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static AdRequest exitRequest(Activity screen) {
        if (screen instanceof BanglaTypingActivity) {
            return ((BanglaTypingActivity) screen).adRequest;
        }
        // Any screen that is neither typing nor translator history is cast to
        // BanglaDictHistoryActivity, so callers pass only screens for which hasExitAd is true.
        return screen instanceof BanglaHistoryActivity
                ? ((BanglaHistoryActivity) screen).adRequest : ((BanglaDictHistoryActivity) screen).adRequest;
    }

    private static void offline() {
        // Clears the active network on the shadow ConnectivityManager, so the app's queries for
        // the current network get null.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void eachScreenShowsTheAdTypesBannerOrNativeAd() {
        // screens() launches the app afresh for each ad type, so the second pass does not reuse
        // screens from the first.
        for (String adType : new String[] {"0", "1"}) {
            for (Activity screen : screens(adType)) {
                String name = adType + " " + screen.getClass().getSimpleName();
                ViewGroup ads = group(screen, R.id.linearAds);
                // Screens without a native slot must hold exactly one banner: Facebook's AdView
                // for type "0" and Google's for "1". The exact class is compared, so a subclass
                // would fail.
                if (!hasNativeAd(screen)) {
                    Class<?> banner = adType.equals("0") ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class;
                    assertEquals(name, 1, ads.getChildCount());
                    assertEquals(name, banner, ads.getChildAt(0).getClass());
                    continue;
                }
                // On native screens, ad_layout must be visible. Type "1" puts a NativeAdView in
                // linearAds with the headline "Test ad", while type "0" fills native_ad_container,
                // titled "Test advertiser".
                assertEquals(name, View.VISIBLE, screen.findViewById(R.id.ad_layout).getVisibility());
                if (adType.equals("1")) {
                    assertEquals(name, 1, ads.getChildCount());
                    assertTrue(name, ads.getChildAt(0) instanceof NativeAdView);
                    assertEquals(name, "Test ad", ((TextView) ads.findViewById(R.id.ad_headline)).getText().toString());
                } else {
                    ViewGroup container = group(screen, R.id.native_ad_container);
                    assertEquals(name, 1, container.getChildCount());
                    assertEquals(name, "Test advertiser", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
                }
            }
        }
    }

    @Test
    public void exitInterstitialAsksForNonPersonalisedAdsOnlyWhenSet() {
        for (boolean nonPersonalised : new boolean[] {false, true}) {
            // Set before screens() runs, so every screen opened in this pass builds its request
            // with this value.
            PreferenceStore.getInstance().putBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalised);
            for (Activity screen : screens("1")) {
                if (hasExitAd(screen)) {
                    // Back starts the exit interstitial. settle waits for its load so that
                    // adRequest has been built before it is read.
                    screen.onBackPressed();
                    settle();
                    AdRequest request = exitRequest(screen);
                    if (nonPersonalised) {
                        // An "npa" value of "1" in the AdMobAdapter extras is AdMob's request for
                        // non-personalised ads. With the flag off, no extras bundle is attached at
                        // all.
                        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
                    } else {
                        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
                    }
                }
            }
        }
    }

    /**
     * native_ad_container is checked only on native screens; elsewhere findViewById would return
     * null.
     */
    private static void assertNoAds(Activity screen) {
        String name = screen.getClass().getSimpleName();
        assertEquals(name, 0, group(screen, R.id.linearAds).getChildCount());
        if (hasNativeAd(screen)) {
            assertEquals(name, 0, group(screen, R.id.native_ad_container).getChildCount());
        }
    }

    @Test
    public void removedAdsShowNoneAndBackFinishesAtOnce() {
        // Set before launching, so every screen sees ads removed from creation. Back must then
        // finish at once, with no settle or waiting.
        PreferenceStore.getInstance().putBoolean("REMOVE_ADS", true);
        for (Activity screen : screens("1")) {
            assertNoAds(screen);
            if (hasExitAd(screen)) {
                screen.onBackPressed();
                assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
            }
        }
    }

    @Test
    public void offlineShowsNoAdsAndBackClosesWithAToast() {
        offline();
        for (Activity screen : screens("1")) {
            assertNoAds(screen);
            if (hasExitAd(screen)) {
                // Reset so the assertion reads the toast from this screen's back press, not one
                // left by an earlier screen.
                ShadowToast.reset();
                screen.onBackPressed();
                settle();
                assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
                assertEquals(" Sorry, No Internet Connection..!", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void backShowsAndClosesTheExitInterstitialThenFinishes() {
        for (String adType : new String[] {"0", "1"}) {
            for (Activity screen : screens(adType)) {
                if (hasExitAd(screen)) {
                    screen.onBackPressed();
                    settle();
                    // Five seconds of main-looper time let the interstitial show and close. Only
                    // after that is the screen expected to be finishing.
                    pass(Duration.ofSeconds(5));
                    assertTrue(adType + " " + screen.getClass().getSimpleName(), screen.isFinishing());
                }
            }
        }
    }
}
