/*
 * Drives the settings screen: the ads-free purchase path, the consent screen, share, rate, the
 * version label and back. Purchases are built from JSON and handed straight to onPurchasesUpdated.
 * The result is then read from the PreferenceStore flag "REMOVE_ADS" and from whether the
 * cv_ads_free card is visible. Dialogs are answered with ShadowDialog, and started intents are
 * read back through the activity shadow.
 */
package com.dralano.english.bangla.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dralano.english.bangla.translator.ZombiesEUConsent.EuConsentPolicy;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.prefs.store.core.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * With a default of false, a flag that was never written reads as ads still shown.
     */
    private static boolean adsRemoved() {
        return PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * purchaseState 0 is the purchased state in Play Billing's JSON. The product id is the app's
     * ads-free product, and the acknowledged flag is set by the caller.
     */
    private static Purchase purchase(boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"" + DralaNoHelper.adsFreePackage + "\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    @Test
    public void adsFreeCardStartsBillingWhichStaysUnpaidHere() {
        SettingActivity settings = openFromHome(R.id.btn_settings);

        // The click only starts the billing flow. No store answers here, so the flag stays false
        // and the card stays visible.
        click(settings, R.id.cv_ads_free);

        assertFalse(adsRemoved());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cv_ads_free).getVisibility());
    }

    @Test
    public void anUnacknowledgedPurchaseRemovesAdsOnlyOnceAcknowledged() throws JSONException {
        SettingActivity settings = openFromHome(R.id.btn_settings);

        // The acknowledgement goes through the real billing client, which cannot reach the store here.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(false)));
        settle();
        // An unacknowledged purchase must not remove ads until its acknowledgement succeeds.
        assertFalse(adsRemoved());

        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(true)));
        // An acknowledged purchase sets the flag at once and hides the card.
        assertTrue(adsRemoved());
        assertEquals(View.GONE, settings.findViewById(R.id.cv_ads_free).getVisibility());
        // A freshly opened settings screen reads the stored flag and hides the card from the
        // start.
        assertEquals(View.GONE, openFromHome(R.id.btn_settings).findViewById(R.id.cv_ads_free).getVisibility());
    }

    @Test
    public void alreadyOwnedRemovesAds() {
        SettingActivity settings = openFromHome(R.id.btn_settings);

        // ITEM_ALREADY_OWNED arrives with a null purchase list and still removes ads, so that path
        // does not read the list.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);

        assertTrue(adsRemoved());
        assertEquals(View.GONE, settings.findViewById(R.id.cv_ads_free).getVisibility());
    }

    @Test
    public void consentScreenStoresTheNonPersonalisedChoice() {
        SettingActivity settings = openFromHome(R.id.btn_settings);
        click(settings, R.id.cv_privacy_policy);
        EuConsentPolicy consent = follow(settings);
        // The consent screen is reached from the privacy card and shows the policy text.
        assertTrue(((TextView) consent.findViewById(R.id.txt_policy)).getText().toString().contains("Our partners collect data"));

        CheckBox choice = consent.findViewById(R.id.chk_non_personalized);
        // Checking the box stores true under SHOW_NON_PERSONALIZE_ADS at once.
        choice.performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // A new instance reads the stored choice into the checkbox.
        EuConsentPolicy again = launch(EuConsentPolicy.class);
        assertTrue(((CheckBox) again.findViewById(R.id.chk_non_personalized)).isChecked());
        ((CheckBox) again.findViewById(R.id.chk_non_personalized)).performClick();
        // Reading with a default of true shows that false was actually written, not just left
        // missing.
        assertFalse(PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));
    }

    @Test
    public void shareRateVersionAndBack() {
        SettingActivity settings = openFromHome(R.id.btn_settings);
        // The label shows the app's version name.
        assertEquals("1.3", ((TextView) settings.findViewById(R.id.txt_version)).getText().toString());

        click(settings, R.id.cv_share_app);
        // Sharing goes through a chooser, so the real send intent is the chooser's EXTRA_INTENT.
        // Its text ends with the store details link for this package.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + settings.getPackageName()));

        click(settings, R.id.cv_rate_app);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        // With checkActivities(true), starting an intent that no activity handles throws
        // ActivityNotFoundException, so the second rate attempt shows the fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(settings, R.id.cv_rate_app);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.img_back);
        // The back icon finishes the screen.
        assertTrue(settings.isFinishing());
    }
}
