/*
 * Settings screen where the user can buy ad removal, have earlier purchases restored, share or
 * rate the app, open the consent policy screen, and see one native ad from Facebook or AdMob.
 * onCreate hands everything to setupViews, which builds the billing client, restores owned
 * purchases, loads an ad and wires the cards. Purchase results come back through
 * onPurchasesUpdated and handlePurchase, which hide the ad layout and the ads-free card. The
 * stored "REMOVE_ADS" flag is the state they share: restorePurchases and the purchase handlers set
 * it, and loadAds and setupViews read it to skip ads and the ads-free card. onDestroy ends the
 * billing connection and destroys whichever native ads were created.
 */
package com.dralano.english.bangla.translator;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dralano.english.bangla.translator.ZombiesEUConsent.EuConsentPolicy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import app.prefs.store.core.PreferenceStore;

/**
 * The activity is its own PurchasesUpdatedListener. setupViews registers it on the billing client,
 * so each result of a flow started by launchPurchase lands in onPurchasesUpdated.
 */
public class SettingActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    LinearLayout adContainer;
    /**
     * Holds the most recently inflated AdMob view; each new AdMob ad replaces it.
     */
    NativeAdView adView;
    /**
     * The AdMob ad now on screen. It is destroyed before a newer one replaces it, and again in
     * onDestroy.
     */
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    /**
     * onAdLoaded compares the loaded ad against this field, so a callback for any other ad
     * instance is not bound.
     */
    private NativeAd facebookNativeAd;
    /**
     * Assigned only on the Facebook path; loadAdMobNative uses a local variable with the same id
     * instead.
     */
    RelativeLayout adLayout;
    InterstitialAd interstitialAd;
    /**
     * Assigned in setupViews. The purchase handlers hide it, so they rely on setupViews having
     * completed that assignment first.
     */
    CardView adsFreeCard;
    /**
     * Looked up again from R.id.ad_layout every time ads are removed, so it does not depend on
     * which ad path ran.
     */
    RelativeLayout adBannerLayout;
    CardView privacyPolicyCard, shareCard, rateCard;
    TextView versionText;
    CardView privacyCard;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdUnit;
    /**
     * Built in setupViews and null before then. launchPurchase, handlePurchase and
     * restorePurchases all use it.
     */
    public BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside setupViews' try block, so a failure there is printed instead of
        // crashing onCreate.
        setupViews();
    }

    /**
     * Loads at most one native ad, and none once "REMOVE_ADS" is stored as true or when no network
     * is available. DralaNoHelper.adType picks the network: "0" is Facebook and "1" is AdMob.
     * Any other value loads nothing.
     */
    private void loadAds() {
        AdSettings.addTestDevice("d27e9d3c-8d6a-49b9-9a50-0135f58ec7a5");
        LinearLayout linAds2 = findViewById(R.id.linearAds);
        // The stored flag is checked first: once "REMOVE_ADS" is true, no ad request is made even
        // when the network is up.
        if (!PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false) && DralaNoHelper.isNetworkAvailable()) {
            if (DralaNoHelper.adType.equals("0")) {
                loadFacebookNative();
            } else if (DralaNoHelper.adType.equals("1")) {
                loadAdMobNative();
            }
        }
    }

    private void loadFacebookNative() {
        AdSettings.addTestDevice("d27e9d3c-8d6a-49b9-9a50-0135f58ec7a5");
        adLayout = findViewById(R.id.ad_layout);
        // The ad is kept in the field so that onAdLoaded can check its identity and onDestroy can
        // destroy it.
        facebookNativeAd = new NativeAd(this, DralaNoHelper.fbNativeId);

        // Set a listener to get notified on changes or when the native ad is loaded.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (facebookNativeAd == null || facebookNativeAd != ad) {

                    // If the field was cleared or a different ad instance answered, the ad area is
                    // hidden rather than filled.
                    adLayout.setVisibility(View.GONE);


                    return;
                }
                adLayout.setVisibility(View.VISIBLE);
                // Binding appends a freshly inflated unit to native_ad_container and registers the
                // title and call-to-action for clicks.
                bindFacebookNativeAd(facebookNativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Initiate a request to load an ad.
        facebookNativeAd.loadAd((NativeAdBase.NativeLoadAdConfig) facebookNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener));

    }

    private void loadAdMobNative() {
        // Show the ad.
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        // The area is shown before any ad arrives. onAdFailedToLoad is empty, so it stays visible
        // even when no ad loads.
        adLayout.setVisibility(View.VISIBLE);

        // One AdLoader per call, for the placement admobNativeId; the loaded ad arrives in
        // onNativeAdLoaded.
        AdLoader.Builder builder = new AdLoader.Builder(this, DralaNoHelper.admobNativeId);

        builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
                // Destroy the previously loaded ad before replacing it.
                if (admobNativeAd != null) {
                    admobNativeAd.destroy();
                }
                // Keep this ad so the next load can call destroy() on it before replacing it.
                admobNativeAd = nativeAd;
                // Every loaded ad gets a new native_ad_unified view, filled by
                // populateNativeAdView.
                adContainer = findViewById(R.id.linearAds);
                adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                populateNativeAdView(nativeAd, adView);
                // Clearing linearAds before adding keeps at most one AdMob view on screen.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });


        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        });
        AdLoader adLoader = builder.build();

        AdRequest.Builder requestBuilder;
        // When "SHOW_NON_PERSONALIZE_ADS" is stored as true, the npa extras are attached to the
        // AdMob adapter. Otherwise a plain request is sent.
        if (PreferenceStore.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            requestBuilder = new AdRequest.Builder();
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle());
        } else {
            requestBuilder = new AdRequest.Builder();
        }

        adLoader.loadAd(requestBuilder
                .build());
    }

    /**
     * Builds a new Bundle on each call with "npa" set to "1", which AdMob reads as a request for
     * non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }



    /**
     * Queries the single "inapp" product DralaNoHelper.adsFreePackage and launches the billing
     * flow for the matching entry. It needs billingClient from setupViews. The outcome comes back
     * through onPurchasesUpdated.
     */
    public void launchPurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(DralaNoHelper.adsFreePackage);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        // The query is asynchronous, so the flow starts later inside the listener, not before
        // launchPurchase returns.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A null list means there is nothing to buy, so no billing flow is started.
                if (list == null) {
                    return;
                }
                for (SkuDetails skuDetail : list) {
                    // Only the entry whose getSku() equals adsFreePackage starts a flow.
                    if (DralaNoHelper.adsFreePackage.equals(skuDetail.getSku())) {
                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                        flowParams.setSkuDetails(skuDetail);
                        // The response code is read and then dropped. The purchase outcome reaches
                        // onPurchasesUpdated instead.
                        billingClient.launchBillingFlow(SettingActivity.this, flowParams.build()).getResponseCode();
                    }

                }
            }
        });
    }

    /**
     * When getResponseCode() is 0 and the list is non-null, each purchase goes through
     * handlePurchase. When it is 7, ads are turned off directly, with no purchase object involved.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


        // 0 is the billing library's OK response. Any code other than 0 or 7, such as a user
        // cancel, changes nothing.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {

                handlePurchase(purchase);
            }


        } else if (billingResult.getResponseCode() == 7) {
            // 7 is the item-already-owned response, so the flag is set without a purchase object
            // to check.
            PreferenceStore.getInstance().putBoolean("REMOVE_ADS", true);
            // The layout is fetched here because adBannerLayout may not have been assigned yet.
            adBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout);
            adBannerLayout.setVisibility(View.GONE);
            adsFreeCard.setVisibility(View.GONE);
            adsFreeCard.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only on purchases whose getPurchaseState() is 1. A purchase that is not acknowledged is
     * acknowledged first, and ads are removed only once the acknowledgement returns 0. Otherwise
     * ads are removed at once if its skus hold adsFreePackage.
     */
    private void handlePurchase(Purchase purchase) {


        // 1 is the PURCHASED state, so pending and unspecified purchases are skipped until a later
        // update.
        if (purchase.getPurchaseState() == 1) {

            // The listener is built for every purchased item but is used only by the
            // unacknowledged branch.
            AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                    // Every acknowledgement response is logged, at error level, with its code and
                    // debug message.
                    Log.e("result", billingResult.getResponseCode() + ":" + ":" + billingResult.getDebugMessage());

                    // Only an OK acknowledgement removes ads. After a failure the flag stays unset
                    // until restorePurchases finds the purchase on a later start.
                    if (billingResult.getResponseCode() == 0) {

                        PreferenceStore.getInstance().putBoolean("REMOVE_ADS", true);
                        adBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout);
                        adBannerLayout.setVisibility(View.GONE);
                        adsFreeCard.setVisibility(View.GONE);
                        adsFreeCard.setVisibility(View.GONE);
                    }
                }
            };

            // This branch does not compare skus, so acknowledging any purchased item removes ads
            // once the response is OK.
            if (!purchase.isAcknowledged()) {
                final AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                // The purchase token names the purchase being acknowledged.
                paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                billingClient.acknowledgePurchase(paramsBuilder.build(), ackPurchase);
            } else {

                // Already-acknowledged purchases remove ads only if their skus include
                // adsFreePackage.
                if (purchase.getSkus().contains(DralaNoHelper.adsFreePackage)) {
                    PreferenceStore.getInstance().putBoolean("REMOVE_ADS", true);
                    adBannerLayout = (RelativeLayout) findViewById(R.id.ad_layout);
                    adBannerLayout.setVisibility(View.GONE);
                    adsFreeCard.setVisibility(View.GONE);
                    adsFreeCard.setVisibility(View.GONE);

                }

            }
        }
    }

    private void bindFacebookNativeAd(NativeAd ad) {
        // Clears any earlier registration on this ad before its views are registered again below.
        ad.unregisterView();

        // Create a native ad layout
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly. The container is not
        // cleared, so each call appends one more unit.
        nativeAdUnit = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdUnit);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // ad_choices_container is emptied before the options view goes in at index 0, which keeps
        // a single options view there.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = nativeAdUnit.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdUnit.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdUnit.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdUnit.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdUnit.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdUnit.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdUnit.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no
        // call-to-action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks; the media and icon are
        // passed separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                nativeAdUnit,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Attaches each asset view of native_ad_unified to the NativeAdView, then fills each asset or
     * hides it when the ad leaves it null.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                      NativeAdView adView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing from a native ad, so check before trying to display them.
        if (nativeAd.getBody() == null) {
            // Missing text assets use INVISIBLE, so the layout keeps its shape.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon is the one asset hidden with GONE, which frees its space when the ad has no
            // icon.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Reads owned "inapp" purchases through billingClient.queryPurchases and sets "REMOVE_ADS" when
     * adsFreePackage is among them. It only ever sets the flag and never clears it.
     */
    private void restorePurchases() {
        // queryPurchases returns its result directly instead of through a callback, so the flag is
        // set before restorePurchases returns.
        final Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult!=null) {
            List<Purchase> mPurchases = purchasesResult.getPurchasesList();

            // A null or empty list leaves the flag as it was.
            if (mPurchases != null && !mPurchases.isEmpty()) {
                for (Purchase purchase : mPurchases) {
                    // Purchase state is not checked here; owning any purchase whose skus include
                    // adsFreePackage is enough.
                    if (purchase.getSkus().contains(DralaNoHelper.adsFreePackage)) {
                        PreferenceStore.getInstance().putBoolean("REMOVE_ADS", true);
                    }
                }

           }
        }
    }
    private void setupViews(){
        try {
            // The layout must be set before any findViewById below, including the ones inside
            // loadAds.
            setContentView(R.layout.activity_about);

            //In app billing
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            // The billing library requires pending purchases to be enabled before build().
            builder.enablePendingPurchases();
            // Routes purchase results to onPurchasesUpdated on this activity.
            builder.setListener(this);
            billingClient = builder.build();
            // Both connection callbacks are empty, so the outcome of the connection is not acted
            // on here.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });

            // Runs before loadAds, so a restored flag already stops the ad request on this same
            // start.
            restorePurchases();



            if (DralaNoHelper.isNetworkAvailable()) {
                // Ad errors are caught separately, so the rest of the screen still gets wired when
                // ad loading throws.
                try {
                    loadAds();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            ImageView imageView = findViewById(R.id.img_back);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow behaves like the system Back button.
                    onBackPressed();
                }
            });

// ads free

            adsFreeCard = findViewById(R.id.cv_ads_free);
            privacyCard = findViewById(R.id.cv_privacy_policy);
            adsFreeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchPurchase();


                }
            });
            privacyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPrivacyPolicy();
                }
            });

            ImageView imageView1 = findViewById(R.id.img_back);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            privacyPolicyCard = findViewById(R.id.cv_privacy_policy);
            shareCard = findViewById(R.id.cv_share_app);
            rateCard = findViewById(R.id.cv_rate_app);
            versionText = findViewById(R.id.txt_version);
            versionText.setText("1.3");

            // privacyPolicyCard comes from the same id as privacyCard, so this listener replaces
            // the earlier one. Both open EuConsentPolicy.
            privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingActivity.this, EuConsentPolicy.class));
                }
            });

            if (PreferenceStore.getInstance().getBoolean("REMOVE_ADS", false)) {

                // Also covers a flag that restorePurchases set a moment earlier in this same
                // method.
                adsFreeCard.setVisibility(View.GONE);

            }

            shareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareApp();
                }
            });
            rateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelable confirm dialog: "Rate Now" opens the store page and then closes
                    // the dialog, and "No,Thanks" only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setMessage("If you enjoy using this app,would you mind taking a moment to rate it?It won't take more than minute.Thank you for your support!");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarketPage();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                }
            });

        }catch (Exception ex){
            // Any exception stops the setup at that point, so the views after it stay without
            // listeners.
            ex.printStackTrace();
        }

    }

    private void shareApp() {
        Intent sharingIntent = new Intent();
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a Play Store web link built from this app's own package name.
        String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the app that receives the plain-text share.
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    private void openPrivacyPolicy() {

        Intent intent = new Intent(this, EuConsentPolicy.class);
        startActivity(intent);

    }

    private void openMarketPage() {
        // The market: scheme opens the store app directly, not a browser.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // Reached when no installed app can handle the market: URI.
            Toast.makeText(this, "unable to find market app", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The billing connection and the native ads end with the screen.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (admobNativeAd != null) {
            admobNativeAd.destroy();
        }

        // The parent's onDestroy runs last, after the billing connection and the ads are released.
        super.onDestroy();
    }
}
