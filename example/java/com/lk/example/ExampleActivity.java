/*
 * Builds a vertical column of buttons, each calling one LinkingSDK job, then starts the SDK with
 * this activity and registers a single callback that prints every result it is given. Every
 * lifecycle event, activity result, back press and configuration change is passed on to the same
 * LinkingSDK singleton after the platform's own handling. The buttons field is public so that
 * ExampleGame's press can find a button by its label.
 */
package com.lk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;
import com.lk.sdk.LinkingSDK;

/**
 * The example game's screen: it starts the SDK, forwards its lifecycle and results, and has a
 * button per job. Every result the SDK gives the game is printed.
 */
public class ExampleActivity extends Activity {
    /**
     * Filled by addButton during onCreate, in the order of the calls there; ExampleGame walks its
     * children and clicks the ones whose text matches.
     */
    public LinearLayout buttons;

    /**
     * The results this game does not override (querying, full-screen video, subscription query)
     * keep LinkingCallback's empty bodies, so nothing is printed for them.
     */
    private final LinkingCallback callback = new LinkingCallback() {
        @Override
        public void onInitFinished(LKResult result) {
            print("onInitFinished", result, "");
        }

        @Override
        public void onLoginFinished(LKResult result, User user) {
            // user can be null, so the detail falls back to an empty string instead of calling
            // getId on null.
            print("onLoginFinished", result, user == null ? "" : "user " + user.getId() + " (" + user.getLoginType() + ")");
        }

        @Override
        public void onLogoutFinished(LKResult result, Object obj) {
            print("onLogoutFinished", result, "");
        }

        @Override
        public void onShareFinished(LKResult result, String msg) {
            print("onShareFinished", result, "");
        }

        @Override
        public void onPayFinished(LKResult result, Billing billing) {
            print("onPayFinished", result, billing == null ? "" : billing.getProductId());
        }

        @Override
        public void onRewardVideoPlayFinished(LKResult result) {
            print("onRewardVideoPlayFinished", result, "");
        }

        @Override
        public void onInterstitialPlayFinished(LKResult result) {
            print("onInterstitialPlayFinished", result, "");
        }

        @Override
        public void onOfferWallAdFinished(LKResult result, int credits, int total) {
            // For example, credits 5 and total 40 give the detail "5 credits, 40 in all".
            print("onOfferWallAdFinished", result, credits + " credits, " + total + " in all");
        }
    };

    /**
     * Builds one "[game]" line from the name, the numeric code, the message when it is non-null
     * and the detail. For example, code 0, a null message and an empty detail print "[game]
     * onInitFinished code 0 " with a trailing space. result is read without a null check, so every
     * callback must pass an LKResult.
     */
    private static void print(String name, LKResult result, String detail) {
        System.out.println("[game] " + name + " code " + result.getCode()
                + (result.getMessage() == null ? "" : " " + result.getMessage()) + " " + detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        final LinkingSDK sdk = LinkingSDK.getInstance();
        addButton("Login", v -> sdk.login());
        // 1, 2 and 3 are the values ADManager names AD_REWARD_VIDEO, AD_INTERSTITIAL and
        // AD_OFFERWALL.
        addButton("Reward video", v -> sdk.adShow(1));
        addButton("Interstitial", v -> sdk.adShow(2));
        addButton("Offerwall", v -> sdk.adShow(3));
        addButton("Share", v -> sdk.share("Come and play", "https://game.example/invite"));
        addButton("Buy gems", v -> sdk.pay("lk_gem_60"));
        addButton("Level up", v -> sdk.logLevel("hero", "story", "120", 2));
        addButton("Logout", v -> sdk.logout());
        setContentView(buttons);

        sdk.init(this);
        sdk.setCallback(this, callback);
    }

    /**
     * Appends to buttons, so it may only run after buttons has been created in onCreate; the
     * column shows buttons in call order.
     */
    private void addButton(String text, android.view.View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkingSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LinkingSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LinkingSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinkingSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded along with this activity, not only the results of requests the
        // SDK started.
        LinkingSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Activity's default back handling (finishing the screen) does not
        // run here and the SDK alone decides what a back press does.
        LinkingSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LinkingSDK.getInstance().onConfigurationChanged(newConfig);
    }
}
