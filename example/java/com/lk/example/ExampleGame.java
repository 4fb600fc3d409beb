package com.lk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;

import com.linking.android.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Runs the example game under Robolectric against the backend stand-in (mvn test -Pexample): it
 * starts the game, logs in as a guest from the SDK's login page, and presses a few job buttons.
 * What the SDK reports to the game is printed with "[game]".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        BackendServer server = BackendServer.start(18481, "100", "example-ak-100");
        try {
            ExampleActivity game = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            run(3000);
            press(game, "Login");
            Dialog loginPage = ShadowDialog.getLatestDialog();
            System.out.println("[example] the login page is showing: " + loginPage.isShowing());
            ((Button) loginPage.findViewById(R.id.com_fireflygames_signin_with_guest)).performClick();
            run(3000);
            for (String job : new String[]{"Reward video", "Interstitial", "Offerwall", "Level up", "Logout"}) {
                System.out.println("[example] pressing " + job);
                press(game, job);
                run(1500);
            }
        } finally {
            server.stop();
        }
    }

    private static void press(ExampleActivity game, String text) {
        for (int i = 0; i < game.buttons.getChildCount(); i++) {
            Button button = (Button) game.buttons.getChildAt(i);
            if (text.contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    /** Lets the game's main thread run while its requests go to the stand-in. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
