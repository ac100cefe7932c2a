// Stand-in for the Facebook Audience Network SDK (no served version has the API this app calls): only the members the app calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfigBuilder buildLoadAdConfig() {
        return new LoadConfig();
    }

    /** Always succeeds: posts listener.onAdLoaded(this); the ad is loaded from then on. */
    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config instanceof LoadConfig ? ((LoadConfig) config).listener : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** True once shown or destroyed. */
    public boolean isAdInvalidated() {
        return invalidated;
    }

    /** If loaded and still valid: invalidates the ad, posts "displayed" then "dismissed", returns true. */
    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        invalidated = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        invalidated = true;
    }

    public interface InterstitialLoadAdConfigBuilder {
        InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener);

        InterstitialLoadAdConfig build();
    }

    public interface InterstitialLoadAdConfig {
    }

    /** Both builder and config, because the app casts withAdListener's result to the config. */
    private static final class LoadConfig
            implements InterstitialLoadAdConfigBuilder, InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        @Override
        public InterstitialLoadAdConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
