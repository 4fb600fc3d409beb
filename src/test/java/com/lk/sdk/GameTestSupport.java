package com.lk.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.linking.android.sdk.R;
import com.lk.common.callback.LinkingCallback;
import com.lk.common.model.Billing;
import com.lk.common.model.LKResult;
import com.lk.common.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * A game as the tests play it: the Application set up as LKApplication does, one Activity, the
 * backend stand-in on the port the tests' LKConfig.xml names, and a callback that records what
 * the SDK tells the game. The SDK's singletons are fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
    public static final int PORT = 18480;
    protected BackendServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected LinkingSDK sdk;
    protected final List<String> events = new ArrayList<>();
    protected LKResult lastResult;
    protected User lastUser;
    protected Billing lastBilling;
    protected String lastMessage;
    protected int offerwallCredits, offerwallTotal;

    /** Records each result as "<callback> <code>". */
    protected final LinkingCallback callback = new LinkingCallback() {
        private void record(String name, LKResult result) {
            lastResult = result;
            events.add(name + " " + result.getCode());
        }

        @Override public void onInitFinished(LKResult r) { record("init", r); }
        @Override public void onLoginFinished(LKResult r, User u) { lastUser = u; record("login", r); }
        @Override public void onLogoutFinished(LKResult r, Object o) { record("logout", r); }
        @Override public void onShareFinished(LKResult r, String m) { record("share", r); }
        @Override public void onPayFinished(LKResult r, Billing b) { lastBilling = b; record("pay", r); }
        @Override public void onRewardVideoPlayFinished(LKResult r) { record("reward", r); }
        @Override public void onInterstitialPlayFinished(LKResult r) { record("interstitial", r); }
        @Override public void onFullScreenVideoFinished(LKResult r) { record("fullscreen", r); }
        @Override public void onOfferWallAdFinished(LKResult r, int credits, int total) {
            offerwallCredits = credits;
            offerwallTotal = total;
            record("offerwall", r);
        }
        @Override public void onSubscribeQueryFinished(LKResult r, String m) { lastMessage = m; record("subscribe", r); }
    };

    @Before
    public void startGame() throws Exception {
        resetSingletons();
        server = BackendServer.start(PORT, "100", "test-ak-100");
        sdk = LinkingSDK.getInstance();
        sdk.initApplication(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() throws Exception {
        // The token check runs on a Timer thread: stop it so it cannot reach a later test.
        java.lang.reflect.Method cancel = com.lk.common.BasSDK.class.getDeclaredMethod("cancelTimerTaskSSO");
        cancel.setAccessible(true);
        cancel.invoke(sdk);
        if (server != null) {
            server.stop();
        }
        idle();
    }

    /** init and setCallback as a game's onCreate does, then waits for onInitFinished. */
    protected void initGame() {
        sdk.init(activity);
        sdk.setCallback(activity, callback);
        sdk.onResume();
        waitFor(() -> events.contains("init 0"));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; requests run on real threads meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets requests in flight finish, for checks that something did NOT happen. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog; returns the dialog showing after it. */
    protected static Dialog click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
        return latestDialog();
    }

    protected static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /** login() and the login page's guest button, as a player does. */
    protected void guestLogin() throws InterruptedException {
        sdk.login();
        idle();
        Thread.sleep(150); // doAuth refuses a second request within 100 ms
        click(latestDialog(), R.id.com_fireflygames_signin_with_guest);
        waitFor(() -> events.contains("login 0"));
    }

    /**
     * Plays the activity a sign-in or payment stand-in started for a result, and hands its answer
     * to the SDK as the game's onActivityResult does.
     */
    protected void answerStartedActivity() {
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            fail("no activity was started for a result");
        }
        Activity screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        Intent data = shadowOf(screen).getResultIntent();
        sdk.onActivityResult(activity, started.requestCode, shadowOf(screen).getResultCode(), data);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The SDK and the stand-ins keep singletons in static fields: each test starts without them. */
    private static void resetSingletons() throws Exception {
        String[] classes = {
                "com.lk.sdk.LinkingSDK", "com.lk.sdk.ut.LinkingPreferencesUtil", "com.lk.sdk.manager.ConfigManager",
                "com.lk.sdk.ut.SPUtil", "com.lk.sdk.ut.ScreenUtils", "com.lk.sdk.ut.CrashHandler",
                "com.lk.sdk.manager.DialogStackManager", "com.lk.sdk.manager.ADManager",
                "com.lk.sdk.ad.facebook.AudienceHelper", "com.lk.sdk.manager.AnalyticsManager",
                "com.lk.sdk.manager.AppsFlyerHelper", "com.lk.sdk.pay.GooglePayHelper", "com.lk.sdk.pay.PayHelper",
                "com.lk.sdk.pay.PayPalUtil", "com.lk.sdk.manager.FacebookHelper", "com.lk.sdk.ad.irons.IronSrcHelper",
                "com.lk.sdk.manager.UIManager", "com.lk.sdk.ui.RestartLoginDialog", "com.lk.sdk.ut.AndroidHelper",
                "com.lk.sdk.ut.PassportLog", "com.facebook.AccessToken", "com.facebook.login.LoginManager",
                "com.appsflyer.AppsFlyerLib", "com.google.firebase.analytics.FirebaseAnalytics"};
        for (String name : classes) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        com.lk.sdk.manager.ADManager.isUseFbAndIron = false;
        com.lk.sdk.ut.LogUtil.isLogOpen = true;
        User.current = new User();
    }
}
