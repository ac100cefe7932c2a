/*
 * Checks the launch path and how the remote config is applied. The splash leads to home, home's
 * buttons open each screen, and the config values are read into DralaNoHelper's static fields.
 * fetchConfig points the static configUrl at a JSON file on the stub server and runs
 * ConfigFetchTask. restoreConfig puts the saved URL back after each test, so one test's config
 * file does not reach the next.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @After
    public void restoreConfig() {
        DralaNoHelper.configUrl = configUrl;
    }

    /**
     * ConfigFetchTask is an inner class, so it is created on the application context cast to
     * DralaNoHelper. settle lets its work and callbacks finish before the asserts.
     */
    private static void fetchConfig(String file) {
        DralaNoHelper.configUrl = server.baseUrl() + "/" + file;
        ((DralaNoHelper) context()).new ConfigFetchTask().execute();
        settle();
    }

    @Test
    public void launcherOpensHomeAfterTheSplash() {
        // launchApp passes through the splash and ends on MainActivity.
        Activity home = launchApp();

        assertEquals(MainActivity.class, home.getClass());
    }

    @Test
    public void homeOpensEachScreen() {
        Activity home = launchApp();
        // buttons and screens are parallel arrays: the button at index i must open the screen at
        // index i.
        int[] buttons = {R.id.btn_translator, R.id.btn_dictionary, R.id.btn_typing, R.id.btn_settings};
        Class<?>[] screens = {BanglaTranslatorActivity.class, BanglaDictActivity.class, BanglaTypingActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void remoteConfigIsAppliedAtStart() {
        // These values come from the config fetched when the app started, with no fetch in this
        // test.
        assertEquals("ca-app-pub-0000000000000000/1000000001", DralaNoHelper.admobBannerId);
        assertEquals("000000000000000_100000000000004", DralaNoHelper.fbMidRectId);
        assertEquals("1", DralaNoHelper.adType);
        assertEquals("false", DralaNoHelper.isVersion);
    }

    @Test
    public void configMissingAKeyStopsReadingThere() {
        // The expected values show which fields this file changes when one key is missing from it.
        fetchConfig("missing_key_config.json");

        assertEquals("ca-app-pub-0000000000000000/2000000001", DralaNoHelper.admobBannerId);
        assertEquals("000000000000000_200000000000002", DralaNoHelper.fbInterstitialId);
        assertEquals("000000000000000_100000000000003", DralaNoHelper.fbNativeId);
        assertEquals("1", DralaNoHelper.adType);
    }

    @Test
    public void forcedUpdateOpensTheStorePageAndSwallowsBack() {
        // This config demands an update, so the next launch ends on UpdateActivity instead of
        // home.
        fetchConfig("update_config.json");

        Activity update = launchApp();
        assertEquals(UpdateActivity.class, update.getClass());
        assertTrue(((TextView) update.findViewById(R.id.txt_sample)).getText().length() > 0);

        click(update, R.id.rel_click);
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the package named in the config, not the app's own package.
        assertEquals("market://details?id=com.example.newer", store.getDataString());

        // No activity resolves the market intent now, so the click falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(update, R.id.rel_click);
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());

        update.onBackPressed();
        // Back is consumed and the screen stays, so a forced update cannot be dismissed.
        assertFalse(update.isFinishing());
    }
}
