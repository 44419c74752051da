/*
 * Wraps Robolectric's paused main looper, where posted work runs only when the looper is idled.
 * waitFor alternates idling with short sleeps so real background threads can finish and post their
 * results. open, play and playOneHand build screens on top of waitFor. The text helpers and tap
 * read and click views.
 */
package com.calnenia.pokerrangesplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lets background work (real threads) finish and its UI callbacks run on the paused main looper;
 * opens, reads and taps the screens the tests share.
 */
public class TestSupport {

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds of polling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test with this message once the deadline passes.
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            // Runs whatever background threads have posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            // Lets background threads make progress between checks.
            Thread.sleep(10);
        }
        // Runs callbacks posted in the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity from) {
        // Removes the intent from Robolectric's record and returns it, so a second call returns
        // the next one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void tap(View view) {
        // Idling afterwards runs work the click handler posted to the main thread.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen once its container has children. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent, int containerId) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup container = activity.findViewById(containerId);
        // Returns only when the container has at least one child, or fails after the waitFor
        // deadline.
        waitFor(() -> container.getChildCount() > 0);
        return activity;
    }

    /** The game once its answer buttons are shown. */
    public static GameActivity play(Intent intent) throws InterruptedException {
        return open(GameActivity.class, intent, R.id.bottom_trainer_container);
    }

    /** The game with its first hand answered by the first action. */
    public static GameActivity playOneHand(Intent intent) throws InterruptedException {
        GameActivity game = play(intent);
        ((ViewGroup) game.findViewById(R.id.bottom_trainer_container)).getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();
        return game;
    }
}
