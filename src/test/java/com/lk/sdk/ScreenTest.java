/*
 * Checks the views the SDK draws over the game and how it handles screens. The float ad and float
 * button are views added to the activity's content frame. The splash and login pages are dialogs.
 * Back presses close the user center or lead to an exit dialog that ends the game. Logo taps open
 * a hidden method list in debuggable builds. The float-ad settings file fetched depends on the
 * device language. overGame and drawableOf read views back; the rest goes through the sdk calls a
 * game would make.
 */
package com.lk.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.linking.android.sdk.R;
import com.lk.common.ui.TestMethodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.security.Permission;
import java.time.Duration;

public class ScreenTest extends GameTestSupport {

    /**
     * Scans only the direct children of the activity's content frame and returns the first
     * TextView whose text equals the given text. Null means the view is not there, which the tests
     * use to prove it was removed.
     */
    private View overGame(String text) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        }
        return null;
    }

    private static int drawableOf(ImageView image) {
        // Reads back the resource id the image's drawable was created from, through its
        // Robolectric shadow.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatAdShowsTheGamesTextAndSizeUntilHidden() {
        initGame();
        // The int pair is width then height, as the 200x80 check shows.
        sdk.showFloatAd("Event", new int[]{200, 80});
        ViewGroup.LayoutParams size = overGame("Event").getLayoutParams();
        assertEquals("200x80", size.width + "x" + size.height);
        // A second ad replaces the first instead of stacking.
        sdk.showFloatAd("Sale", new int[]{120, 60});
        assertNull(overGame("Event"));
        sdk.hideFloatAd();
        assertNull(overGame("Sale"));
    }

    @Test
    public void loginFloatButtonMovesAndTogglesForALoggedInPlayerOnly() throws InterruptedException {
        initGame();
        // Before login, asking for the float button (text "LK") shows nothing.
        sdk.folatCenterButton(1);
        assertNull(overGame("LK"));
        guestLogin();
        sdk.setFloatButtonYPosition(300);
        assertEquals(300f, overGame("LK").getY(), 0f);
        // 0 removes the button and 1 brings it back.
        sdk.folatCenterButton(0);
        assertNull(overGame("LK"));
        sdk.folatCenterButton(1);
        assertNotNull(overGame("LK"));
    }

    @Test
    public void splashShowsTheGamesDrawableThenCloses() {
        // Works without initGame; the splash must close once 2 seconds of main-looper time have
        // passed.
        sdk.showSplashPage(activity, android.R.drawable.star_on, "start");
        Dialog splash = latestDialog();
        assertTrue(splash.isShowing());
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(android.R.drawable.star_on, drawableOf(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isShowing());
    }

    @Test
    public void loginPageShowsTheGamesLogo() {
        // A logo set before init still reaches the login page.
        sdk.setLoginPageLogo(android.R.drawable.star_on);
        initGame();
        sdk.login();
        assertEquals(android.R.drawable.star_on, drawableOf(latestDialog().findViewById(R.id.lk_image_icon)));
    }

    @Test
    public void backClosesTheUserCenterElseTheExitDialogClosesTheGame() throws InterruptedException {
        initGame();
        guestLogin();
        latestDialog().findViewById(R.id.tv_id_card_info_tips_cancel_gm).performClick(); // the daily bind reminder
        Thread.sleep(150);
        overGame("LK").performClick();
        Dialog center = latestDialog();
        assertTrue(center.isShowing());
        // First back: the user center closes and no other dialog opens.
        sdk.onBackPressed();
        assertFalse(center.isShowing());
        assertEquals(center, latestDialog());
        // Second back, with nothing open, shows the exit dialog.
        sdk.onBackPressed();
        Dialog exit = latestDialog();
        assertTrue(exit.isShowing());
        // System.exit would end the test JVM, so this manager turns the exit into a
        // SecurityException carrying the status. checkPermission is emptied so every other check
        // passes, including removing the manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            exit.findViewById(R.id.tv_id_card_info_tips_confirm_gm).performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Because exit threw, the activity must already have been finished before System.exit was
        // called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fourQuickLogoTapsInADebugBuildOpenTheCalledMethods() {
        initGame();
        sdk.login();
        View logo = latestDialog().findViewById(R.id.lk_image_icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Four taps in a build without FLAG_DEBUGGABLE start nothing.
        for (int i = 0; i < 4; i++) logo.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // With the flag set, three more taps still start nothing; the fourth opens the screen with
        // request code 1235.
        for (int i = 0; i < 3; i++) logo.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        logo.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1235, started.requestCode);
        // The started intent is built into its own activity; the expected text lists recorded
        // method names, one per line.
        Activity screen = Robolectric.buildActivity(TestMethodsActivity.class, started.intent).setup().get();
        TextView list = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("init\ninitApplication\nonResume\nsetCallback", list.getText().toString());
    }

    @Test
    @Config(qualifiers = "zh")
    public void floatAdSettingsFollowTheDeviceLanguage() {
        initGame();
        waitFor(() -> server.requests("/floatad/zh.json").size() == 1);
        // settle gives any late English request time to show up before checking that it never
        // came.
        settle();
        assertTrue(server.requests("/floatad/en.json").isEmpty());
    }

    @Test
    @Config(qualifiers = "fr")
    public void floatAdSettingsFallBackToEnglish() {
        initGame();
        waitFor(() -> server.requests("/floatad/en.json").size() == 1);
        // Both files are requested once: French for the device language and English as the
        // fallback.
        assertEquals(1, server.requests("/floatad/fr.json").size());
    }
}
