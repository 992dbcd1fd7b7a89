/*
 * Clicks the second VJ button and checks that MainActivity starts with the "vjtwo" label-search
 * URL in "movie", along with the starting toast.
 */
package com.fenvonia.epmoviedownloader;

import static com.fenvonia.epmoviedownloader.ChoiceTest.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VjsTest {
    @Test
    public void vjOpensItsCatalog() {
        Vjs vjs = Robolectric.buildActivity(Vjs.class).setup().get();
        vjs.findViewById(R.id.buttonVjTwo).performClick();
        // Pops the intent that the click started from the application's started queue.
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://filmcatalog.example/search/label/vjtwo?&max-results=16", intent.getStringExtra("movie"));
        assertEquals("Starting Download Manager", ShadowToast.getTextOfLatestToast());
    }
}
