/*
 * Exercises the Choice start screen. The tests cover the countdown that reveals the two choice
 * buttons, an ad before the first jump to Vjs or Categories, the Join and Rate dialogs whose
 * answers persist in shared preferences, and the options menu. Time is advanced by idling the main
 * looper instead of waiting. nextStarted and assertStarted are shared with the other screen tests,
 * and each pops one intent from the application's started queue, so checks must match starts one
 * for one.
 */
package com.fenvonia.epmoviedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

    /** The two choice buttons and the screen that each one opens. */
    private static final int[] BUTTONS = {R.id.buttonChoiceVj, R.id.buttonChoiceCat};
    /**
     * SCREENS[i] is the activity that BUTTONS[i] must open.
     */
    private static final Class<?>[] SCREENS = {Vjs.class, Categories.class};

    /**
     * Yields null when nothing was started, so a caller's getComponent would then throw.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * setup runs create, start and resume. Idling 11 seconds runs past a countdown that starts at
     * 9 seconds, so the choice buttons are shown.
     */
    private static Choice launch(boolean waitForCountdown) {
        Choice choice = Robolectric.buildActivity(Choice.class).setup().get();
        if (waitForCountdown) {
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        }
        return choice;
    }

    /** The title of the dialog on screen, or null when none is showing. */
    private static String shownDialog() {
        // The latest dialog may be one dismissed during an earlier launch, so the isShowing check
        // counts it as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // Reads the AppCompat alert title view, so it only works for AppCompat AlertDialogs.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /**
     * which is a DialogInterface button constant. Idling afterwards lets the click's posted work
     * and the dismissal finish before the next assertion.
     */
    private static void tapDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * commit writes at once, so the next Choice launch reads it. Marking the user as joined keeps
     * the Join dialog out of the review test.
     */
    private static void markJoined() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Choice.SHARED_PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(Choice.HAS_JOINED, true).commit();
    }

    @Test
    public void countdownRevealsTheChoiceAndBannerShows() {
        // A Choice destroyed before its countdown ends must not show any dialog when the countdown
        // time later passes.
        Robolectric.buildActivity(Choice.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertNull(shownDialog());

        Choice choice = launch(false);
        // Right after launch the label shows 9 seconds and the choice buttons are hidden.
        assertEquals("Getting Ready In: 9 seconds", choice.getReady.getText().toString());
        assertEquals(View.GONE, choice.vj.getVisibility());
        assertEquals("Ad", ((TextView) choice.findViewById(R.id.adViewChoice)).getText().toString());

        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(View.GONE, choice.getReady.getVisibility());
        assertEquals(View.GONE, choice.progressBar.getVisibility());
        assertEquals(View.VISIBLE, choice.How.getVisibility());
        assertEquals(View.VISIBLE, choice.vj.getVisibility());
        assertEquals(View.VISIBLE, choice.cat.getVisibility());
    }

    @Test
    public void interstitialDismissalOpensTheChosenScreenThenTapsGoStraight() {
        // The first click on each button should show the ad, open the screen and toast. The second
        // click should open the screen directly, which the unchanged toast count confirms.
        Choice choice = launch(true);
        for (int i = 0; i < BUTTONS.length; i++) {
            choice.findViewById(BUTTONS[i]).performClick();
            assertStarted(SCREENS[i]);
            assertEquals("Thanks for supporting this app \uD83D\uDC9A", ShadowToast.getTextOfLatestToast());
            int toasts = ShadowToast.shownToastCount();

            choice.findViewById(BUTTONS[i]).performClick();
            assertStarted(SCREENS[i]);
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }

    /**
     * With the activity paused, the ad cannot show, yet the click must still open the screen.
     * After resume, a second click must open it again with no new toast.
     */
    @Test
    public void interstitialThatFailsToShowStillOpensTheChosenScreen() {
        for (int i = 0; i < BUTTONS.length; i++) {
            ActivityController<Choice> controller = Robolectric.buildActivity(Choice.class).setup();
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
            // Paused but still on screen, as in multi-window: the ad can't be shown.
            controller.pause();
            controller.get().findViewById(BUTTONS[i]).performClick();
            assertStarted(SCREENS[i]);

            controller.resume();
            int toasts = ShadowToast.shownToastCount();
            controller.get().findViewById(BUTTONS[i]).performClick();
            assertStarted(SCREENS[i]);
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
    }

    /**
     * Later hides the Join dialog only until the next launch. Yes opens the channel with
     * ACTION_VIEW, and after that no later launch shows the dialog, since preferences persist
     * across launches within a test.
     */
    @Test
    public void joinDialogComesBackAfterLaterAndNeverAfterYes() {
        launch(true);
        assertEquals("Join Us!", shownDialog());
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());

        launch(true);
        assertEquals("Join Us!", shownDialog());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent channel = nextStarted();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://t.me/demochannel", channel.getDataString());

        launch(true);
        assertNull(shownDialog());
    }

    /**
     * With joining already marked, launches one to three show nothing and the fourth shows the
     * Rate prompt. Later defers it to the next launch. Yes toasts and stores HAS_REVIEWED, after
     * which the prompt stays away.
     */
    @Test
    public void reviewPromptFromTheFourthLaunchUntilReviewed() {
        markJoined();
        for (int i = 0; i < 3; i++) {
            launch(false);
            assertNull(shownDialog());
        }
        launch(false);
        assertEquals("Rate This App", shownDialog());
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());

        launch(false);
        assertEquals("Rate This App", shownDialog());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thanks For The Review", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(Choice.SHARED_PREFS_REVIEW, Context.MODE_PRIVATE)
                .getBoolean(Choice.HAS_REVIEWED, false));

        launch(false);
        assertNull(shownDialog());
    }

    /**
     * Runs the same menu checks on Choice and on Categories. The download item must start
     * MainActivity without "movie", so it opens in list mode, and Exit must start the home screen.
     */
    @Test
    public void optionsMenuOpensDownloadManagerAndExits() {
        Activity[] screens = {launch(false), Robolectric.buildActivity(Categories.class).setup().get()};
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.downloadManagerMenu);
            Intent manager = nextStarted();
            assertEquals(MainActivity.class.getName(), manager.getComponent().getClassName());
            assertFalse(manager.hasExtra("movie"));

            shadowOf(screen).clickMenuItem(R.id.appMenuExit);
            Intent home = nextStarted();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        }
    }
}
