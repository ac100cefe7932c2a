// Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls): only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
