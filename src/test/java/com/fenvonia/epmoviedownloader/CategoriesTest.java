/*
 * Checks the Categories screen. Seven buttons are clicked in turn, and each must start
 * MainActivity with its catalog URL in "movie", disable itself, turn pink and show the starting
 * toast. A stop and restart must then re-enable every button, the banner must read "Ad", and Back
 * must start Choice. The intent helpers come from ChoiceTest and pop started intents one at a
 * time.
 */
package com.fenvonia.epmoviedownloader;

import static com.fenvonia.epmoviedownloader.ChoiceTest.assertStarted;
import static com.fenvonia.epmoviedownloader.ChoiceTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private static final String SEARCH = "https://filmcatalog.example/search/label/";

    @Test
    public void genresOpenTheirCatalogAndComeBackEnabled() {
        ActivityController<Categories> controller = Robolectric.buildActivity(Categories.class).setup();
        Categories categories = controller.get();
        // buttons and urls are parallel arrays, with urls[i] being what buttons[i] must send. The
        // "All" entry is the site root rather than a label search.
        int[] buttons = {R.id.buttonLove, R.id.buttonHorror, R.id.buttonAll, R.id.buttonSci,
                R.id.buttonAction, R.id.buttonDrama, R.id.buttonSeries};
        String[] urls = {SEARCH + "lovestories?&max-results=16", SEARCH + "horror?&max-results=16",
                "https://filmcatalog.example", SEARCH + "scifi?&max-results=16", SEARCH + "action?&max-results=16",
                SEARCH + "drama?&max-results=16", SEARCH + "series?&max-results=16"};
        int pink = categories.getResources().getColor(R.color.pink);
        for (int i = 0; i < buttons.length; i++) {
            View button = categories.findViewById(buttons[i]);
            button.performClick();
            // Popping the intent here leaves the queue empty after each click, so the Back check
            // below sees only its own intent.
            Intent intent = nextStarted();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("movie"));
            assertFalse(button.isEnabled());
            assertEquals(pink, ((ColorDrawable) button.getBackground()).getColor());
            assertEquals("Starting Download Manager", ShadowToast.getTextOfLatestToast());
        }

        // Drives the same instance through restart so the re-enable check runs on the buttons
        // disabled above.
        controller.pause().stop().restart().start().resume();
        for (int button : buttons) {
            assertTrue(categories.findViewById(button).isEnabled());
        }
        assertEquals("Ad", ((TextView) categories.findViewById(R.id.adViewCat)).getText().toString());

        // assertStarted pops the next started intent, which by now can only be the one Back
        // started.
        categories.onBackPressed();
        assertStarted(Choice.class);
    }
}
