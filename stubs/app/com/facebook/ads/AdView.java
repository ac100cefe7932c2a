// Stand-in for the Facebook Audience Network SDK (no served version has the API this app calls): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A plain placeholder banner: a TextView saying "Ad". It has no listener, so loadAd does nothing. */
public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label);
    }

    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
