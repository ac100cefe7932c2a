// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): only the members the app calls.
package com.google.ads.mediation.admob;

/** Only its class object is used, as the key for network extras. */
public class AdMobAdapter {
}
