/*
 * Tests both modes of MainActivity. open selects the mode by adding or omitting the "movie" extra.
 * The download test links the two modes through the application's DownloadManager: the request
 * enqueued in catalog mode is the row that list mode later shows. The Back test fakes WebView
 * history to check both branches.
 */
package com.fenvonia.epmoviedownloader.dl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.fenvonia.epmoviedownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CATALOG = "https://filmcatalog.example/search/label/horror?&max-results=16";

    private static MainActivity open(String movie) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (movie != null) {
            intent.putExtra("movie", movie);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void catalogDownloadIsEnqueuedThenListed() {
        MainActivity catalog = open(CATALOG);
        // Reads the package-visible webView field, which works because the test sits in the same
        // package.
        ShadowWebView webView = shadowOf(catalog.webView);
        assertEquals(CATALOG, webView.getLastLoadedUrl());

        // Calls the listener the way the WebView would. The Content-Disposition filename should
        // decide the name, Night.mp4.
        webView.getDownloadListener().onDownloadStart("https://filmcatalog.example/get?id=7", "agent",
                "attachment; filename=\"Night.mp4\"", "video/mp4", 1000);
        // The application's download service is the one the activity enqueued on, so its shadow
        // holds the request.
        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("Night.mp4", shadowOf(request).getTitle());
        // Only the suffix is checked because the storage root before Downloads depends on the
        // environment.
        assertTrue(shadowOf(request).getDestination().getPath()
                .endsWith(Environment.DIRECTORY_DOWNLOADS + "/Night.mp4"));
        assertEquals("Downloading Night.mp4", ShadowToast.getTextOfLatestToast());

        // Set before the list screen opens, so listDownloads reads RUNNING and statusName renders
        // it as "Downloading".
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        ListView list = open(null).findViewById(R.id.downloadList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Night.mp4 - Downloading", list.getAdapter().getItem(0));
    }

    @Test
    public void backStepsThroughThePageHistoryBeforeLeaving() {
        MainActivity catalog = open(CATALOG);
        // The shadow does not navigate, so its history is faked. One back press must call goBack
        // once and leave the activity open.
        shadowOf(catalog.webView).setCanGoBack(true);
        catalog.onBackPressed();
        assertEquals(1, shadowOf(catalog.webView).getGoBackInvocations());
        assertFalse(catalog.isFinishing());

        shadowOf(catalog.webView).setCanGoBack(false);
        catalog.onBackPressed();
        // With no history, Back falls through to the default handling, which finishes the
        // activity.
        assertTrue(catalog.isFinishing());
    }
}
