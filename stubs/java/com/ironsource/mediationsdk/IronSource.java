/* Stand-in for ironSource's IronSource mediation API (not the real library): all state is static. Ad units fill
 * only when they were given to init together with a non-empty app key; callbacks are posted to the main looper. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;

public final class IronSource {
    private static final String TAG = "IronSource";
    private static final int ERROR_NOT_INITIALISED = 508;
    private static final int ERROR_NO_ADS_TO_SHOW = 509;
    private static final int REWARD_AMOUNT = 1;
    private static final int CREDITS_PER_OFFER = 10;

    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> initialisedUnits = EnumSet.noneOf(AD_UNIT.class);

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;

    private static boolean rewardedVideoAvailable;
    private static boolean interstitialReady;
    private static boolean offerwallAvailable;
    private static int pendingCredits;
    private static int totalCredits;

    private IronSource() {
    }

    /**
     * No network call is made: any non-empty key marks the given units initialised, while the real
     * SDK fetches its configuration and loads ads in the background.
     */
    public static synchronized void init(Activity activity, String key, AD_UNIT... units) {
        initialisedUnits.clear();
        if (key != null && !key.isEmpty() && units != null) {
            for (AD_UNIT unit : units) {
                if (unit != null) {
                    initialisedUnits.add(unit);
                }
            }
        }
        rewardedVideoAvailable = false;
        interstitialReady = false;
        offerwallAvailable = false;
        Log.i(TAG, "init " + key + " " + initialisedUnits);
    }

    private static synchronized boolean isInitialised(AD_UNIT unit) {
        return initialisedUnits.contains(unit);
    }

    private static IronSourceError notInitialised(AD_UNIT unit) {
        return new IronSourceError(ERROR_NOT_INITIALISED, unit + " is not initialised");
    }

    private static IronSourceError noAdsToShow() {
        return new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show");
    }

    // ---- rewarded video ----

    public static synchronized void setRewardedVideoListener(final RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        // Rewarded video becomes available only here, so a listener set before init leaves it
        // unavailable until the listener is set again; the real SDK loads rewarded video after
        // init whatever the listener order.
        if (isInitialised(AD_UNIT.REWARDED_VIDEO)) {
            rewardedVideoAvailable = true;
            if (listener != null) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedVideoAvailabilityChanged(true);
                    }
                });
            }
        }
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static synchronized void showRewardedVideo() {
        if (!rewardedVideoAvailable) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoListener l = currentRewardedVideoListener();
                    if (l != null) {
                        l.onRewardedVideoAdShowFailed(noAdsToShow());
                    }
                }
            });
            return;
        }
        // No video is shown; the callbacks below follow back to back on the main looper, where the
        // real SDK plays the ad in its own activity.
        rewardedVideoAvailable = false;
        // The reward is fixed; the real SDK takes placement and reward from the app's server-side
        // configuration.
        final Placement placement = new Placement(1, "DefaultRewardedVideo", "coins", REWARD_AMOUNT);
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAdOpened();
            }
        });
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAvailabilityChanged(false);
            }
        });
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAdStarted();
            }
        });
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAdEnded();
            }
        });
        // Here the reward always comes before the close; the real SDK may deliver it after
        // onRewardedVideoAdClosed.
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAdRewarded(placement);
            }
        });
        postRewarded(new RewardedStep() {
            public void run(RewardedVideoListener l) {
                l.onRewardedVideoAdClosed();
            }
        });
        // the next video loads after the close
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IronSource.class) {
                    if (!isInitialised(AD_UNIT.REWARDED_VIDEO)) {
                        return;
                    }
                    rewardedVideoAvailable = true;
                }
                RewardedVideoListener l = currentRewardedVideoListener();
                if (l != null) {
                    l.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    private interface RewardedStep {
        void run(RewardedVideoListener listener);
    }

    private static void postRewarded(final RewardedStep step) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = currentRewardedVideoListener();
                if (l != null) {
                    step.run(l);
                }
            }
        });
    }

    private static synchronized RewardedVideoListener currentRewardedVideoListener() {
        return rewardedVideoListener;
    }

    // ---- interstitial ----

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    private static synchronized InterstitialListener currentInterstitialListener() {
        return interstitialListener;
    }

    public static void loadInterstitial() {
        // Loading succeeds at once whenever the interstitial unit was initialised; the real SDK
        // fetches an ad and can fail with no fill.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                synchronized (IronSource.class) {
                    ok = isInitialised(AD_UNIT.INTERSTITIAL);
                    if (ok) {
                        interstitialReady = true;
                    }
                }
                InterstitialListener l = currentInterstitialListener();
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onInterstitialAdReady();
                } else {
                    l.onInterstitialAdLoadFailed(notInitialised(AD_UNIT.INTERSTITIAL));
                }
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void showInterstitial() {
        if (!interstitialReady) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener l = currentInterstitialListener();
                    if (l != null) {
                        l.onInterstitialAdShowFailed(noAdsToShow());
                    }
                }
            });
            return;
        }
        interstitialReady = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = currentInterstitialListener();
                if (l != null) {
                    l.onInterstitialAdOpened();
                }
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = currentInterstitialListener();
                if (l != null) {
                    l.onInterstitialAdShowSucceeded();
                }
            }
        });
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = currentInterstitialListener();
                if (l != null) {
                    l.onInterstitialAdClosed();
                }
            }
        });
    }

    // ---- offerwall ----

    public static synchronized void setOfferwallListener(final OfferwallListener listener) {
        offerwallListener = listener;
        // As with rewarded video, the offerwall turns available only when its listener is set
        // after init.
        if (isInitialised(AD_UNIT.OFFERWALL)) {
            offerwallAvailable = true;
            if (listener != null) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOfferwallAvailable(true);
                    }
                });
            }
        }
    }

    private static synchronized OfferwallListener currentOfferwallListener() {
        return offerwallListener;
    }

    public static synchronized boolean isOfferwallAvailable() {
        return offerwallAvailable;
    }

    public static synchronized void showOfferwall() {
        if (!offerwallAvailable) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    OfferwallListener l = currentOfferwallListener();
                    if (l != null) {
                        l.onOfferwallShowFailed(noAdsToShow());
                    }
                }
            });
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OfferwallListener l = currentOfferwallListener();
                if (l != null) {
                    l.onOfferwallOpened();
                }
            }
        });
        // Every show credits CREDITS_PER_OFFER on close without any offer; real credits come only
        // from offers the user completes.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // the player completes one offer
                synchronized (IronSource.class) {
                    pendingCredits += CREDITS_PER_OFFER;
                    totalCredits += CREDITS_PER_OFFER;
                }
                OfferwallListener l = currentOfferwallListener();
                if (l != null) {
                    l.onOfferwallClosed();
                }
            }
        });
    }

    public static synchronized void getOfferwallCredits() {
        if (!isInitialised(AD_UNIT.OFFERWALL)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    OfferwallListener l = currentOfferwallListener();
                    if (l != null) {
                        l.onGetOfferwallCreditsFailed(notInitialised(AD_UNIT.OFFERWALL));
                    }
                }
            });
            return;
        }
        if (pendingCredits <= 0) {
            return;
        }
        final int credits = pendingCredits;
        final int total = totalCredits;
        pendingCredits = 0;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                OfferwallListener l = currentOfferwallListener();
                if (l != null) {
                    l.onOfferwallAdCredited(credits, total, false);
                }
            }
        });
    }

    // ---- banner ----

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (banner.isDestroyed()) {
                    return;
                }
                BannerListener l = banner.getBannerListener();
                if (l == null) {
                    return;
                }
                // A banner loads at once for an initialised unit, with no ad fetched.
                if (isInitialised(AD_UNIT.BANNER)) {
                    l.onBannerAdLoaded();
                } else {
                    l.onBannerAdLoadFailed(notInitialised(AD_UNIT.BANNER));
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        ViewParent parent = banner.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(banner);
        }
        banner.markDestroyed();
    }

    // ---- lifecycle ----

    public static synchronized void onResume(Activity activity) {
        // Lifecycle calls only log; the real SDK forwards them to its mediated networks.
        Log.i(TAG, "onResume " + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }

    public static synchronized void onPause(Activity activity) {
        Log.i(TAG, "onPause " + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }
}
