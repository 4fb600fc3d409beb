/* Stand-in for Facebook Audience Network's RewardedVideoAd (not the real library): fills only when
 * AudienceNetworkAds was initialised and a placement id was given; showing plays impression, completion and
 * close callbacks on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Fill depends only on AudienceNetworkAds.initialize having had a context and on a non-empty
 * placement id, with no network request; the real ad fetches a creative from Facebook's servers.
 */
public class RewardedVideoAd implements Ad {

    public interface RewardedVideoAdLoadConfigBuilder {
        RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener);

        RewardedVideoLoadAdConfig build();
    }

    public interface RewardedVideoLoadAdConfig {
    }

    private final Context context;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new ConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        if (destroyed) {
            return;
        }
        if (config instanceof Config) {
            listener = ((Config) config).listener;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (AudienceNetworkAds.isInitialized(context) && placementId != null && !placementId.isEmpty()) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(RewardedVideoAd.this);
                    }
                } else {
                    loaded = false;
                    if (listener != null) {
                        listener.onError(RewardedVideoAd.this, new AdError("No fill"));
                    }
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    /**
     * No video or activity appears: impression, completion and close are posted back to back and
     * onAdClicked never fires, whereas the real ad plays in a full-screen activity.
     */
    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static final class Config implements RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        Config(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    private static final class ConfigBuilder implements RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        @Override
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public RewardedVideoLoadAdConfig build() {
            return new Config(listener);
        }
    }
}
