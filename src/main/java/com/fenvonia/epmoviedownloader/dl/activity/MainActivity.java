/*
 * onCreate reads the "movie" extra once, and whether it is null picks the mode. With a URL,
 * showCatalog installs the download listener on the WebView before loading the page, and each file
 * the page offers becomes a DownloadManager request. Without the extra, listDownloads queries
 * every download the system knows and statusName turns each status code into a word for the list.
 * The system download service is fetched first because both modes use it, and onBackPressed works
 * through the WebView's history before leaving.
 */
package com.fenvonia.epmoviedownloader.dl.activity;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvonia.epmoviedownloader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Download manager: with a catalog URL in the "movie" extra it browses that page and hands the
 * files it offers to the system DownloadManager; with no extra it lists the system's downloads.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Assigned in both modes, even when hidden, so onBackPressed can always call it without a null
     * check.
     */
    WebView webView;
    DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fetched before the branch because the download listener and listDownloads both depend on
        // it.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        webView = findViewById(R.id.webView);
        ListView downloadList = findViewById(R.id.downloadList);
        String movie = getIntent().getStringExtra("movie");
        if (movie != null) {
            downloadList.setVisibility(View.GONE);
            showCatalog(movie);
        } else {
            webView.setVisibility(View.GONE);
            downloadList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listDownloads()));
        }
    }

    private void showCatalog(String url) {
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Runs for each download the page starts. For example, a Content-Disposition of
        // attachment; filename="Night.mp4" yields the name Night.mp4, which is used both as the
        // title and as the file name in the public Downloads folder.
        webView.setDownloadListener((fileUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            String fileName = URLUtil.guessFileName(fileUrl, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl))
                    .setTitle(fileName)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            // The returned download id is not kept, so the system handles the transfer and this
            // screen does not track it.
            downloadManager.enqueue(request);
            Toast.makeText(getApplicationContext(), "Downloading " + fileName, Toast.LENGTH_LONG).show();
        });
        // The listener is set before loading so that downloads offered by the first page are
        // caught too.
        webView.loadUrl(url);
    }

    /**
     * An empty Query matches all downloads, and try-with-resources closes the cursor. No downloads
     * gives an empty list and an empty ListView. getColumnIndexOrThrow throws if a column is
     * absent.
     */
    private List<String> listDownloads() {
        List<String> downloads = new ArrayList<>();
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                downloads.add(title + " - " + statusName(status));
            }
        }
        return downloads;
    }

    /**
     * Any code other than the four named, including STATUS_FAILED, falls to "Failed".
     */
    private static String statusName(int status) {
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                return "Pending";
            case DownloadManager.STATUS_RUNNING:
                return "Downloading";
            case DownloadManager.STATUS_PAUSED:
                return "Paused";
            case DownloadManager.STATUS_SUCCESSFUL:
                return "Completed";
            default:
                return "Failed";
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
