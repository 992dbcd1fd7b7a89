/*
 * Acts as an entry screen. On creation it starts the ads SDK, requests in-app review info,
 * preloads two interstitials and a banner, and reads a launch count and two flags from two
 * SharedPreferences files. It then runs a ten-second countdown before revealing the two choice
 * buttons. The preference steps run in a fixed order so that the review prompt sees the count for
 * the current launch. When the countdown ends, the join dialog may appear. Each button shows its
 * own preloaded interstitial and opens Vjs or Categories once the ad closes or fails to show, or
 * straight away if no ad is loaded.
 */
package com.fenvonia.epmoviedownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class Choice extends AppCompatActivity {
    TextView How, getReady;
    ProgressBar progressBar;
    AppCompatButton cat, vj;
    /**
     * Seconds shown in the countdown text. It is decremented before display, so the first tick
     * shows 9.
     */
    int timeLeft = 10;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;
    private  AdView mAdView;
    private CountDownTimer mCountDownTimer;
    /**
     * Key for the launch count, stored in the "review" preferences file together with
     * HAS_REVIEWED.
     */
    private static final String OPEN_TIMES =  "openTimes";
    boolean hasReviewed;
    /**
     * Preferences file that holds only the HAS_JOINED flag, kept apart from the review file.
     */
    public static final String SHARED_PREFS = "tgJoin";
    public static final String HAS_JOINED = "hasjoined";
    public static final String SHARED_PREFS_REVIEW = "review";
    public static final String HAS_REVIEWED = "hasReviewed";
    /**
     * Read once in checkPrefs. dialogEvent writes the preference but does not update this field,
     * so the change takes effect only on the next onCreate.
     */
    boolean isTeleMember;
    ReviewManager manager;
    /**
     * Stays null until requestReviewFlow succeeds. startReviewFlow does nothing while it is null.
     */
    ReviewInfo reviewInfo;
    /**
     * Launch count loaded from preferences. setPrefs raises it by one only while it is 3 or lower,
     * so it stops at 4.
     */
    int openTimes;

    /**
     * Requests review info asynchronously so that it is likely ready before the user taps "Rate
     * Now!". A failure only shows a toast, leaving reviewInfo null.
     */
    void activateReviewInfo() {
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> requestReview = manager.requestReviewFlow();
        requestReview.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                Toast.makeText(this, "Review Failed To Start", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the in-app review flow when reviewInfo is available. If the request has not finished
     * or has failed, the tap does nothing beyond closing the dialog.
     */
    void startReviewFlow() {
        if (reviewInfo != null) {
            Toast.makeText(getApplicationContext(),"Launching Review..",Toast.LENGTH_LONG).show();
            Task<Void> flow = manager.launchReviewFlow(this , reviewInfo);
            // addOnCompleteListener runs on success and on failure, so HAS_REVIEWED is stored as
            // true whichever way the flow ends. That stops the prompt on later launches.
            flow.addOnCompleteListener(task -> {
                SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_REVIEW,MODE_PRIVATE);
                sharedPreferences.edit().putBoolean(HAS_REVIEWED,true).commit();
                Toast.makeText(this, "Thanks For The Review", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        //INITIALISE ADS
        initializeAds();
        // INITIALISE APP REVIEW
        activateReviewInfo();
        // Both interstitials are requested at creation so one can be ready by the time the
        // countdown reveals the buttons.
        interstitialAd();
        interstitialAd2();
        showBanner();
        getReady = findViewById(R.id.txtGetReady);
        How = findViewById(R.id.textChoice);
        progressBar = findViewById(R.id.progressChoice);
        vj = findViewById(R.id.buttonChoiceVj);
        cat = findViewById(R.id.buttonChoiceCat);

        // The order matters. checkPrefs loads the count, setPrefs increments and saves it, and
        // review then tests the new value. Example: the stored 3 is read, becomes 4, and 4 > 3
        // shows the prompt on this fourth launch.
        checkPrefs();
        setPrefs();
        review();
        // Views must already be bound, because the timer callbacks update getReady, progressBar,
        // How, vj and cat.
        readyStart();
        setButtonListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that onFinish cannot touch views or show a dialog after the activity
        // is gone. readyStart always sets the timer in onCreate, so it is non-null here.
        mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Prompts only once the count is above 3 and no review has been recorded. Because the count
     * stays at 4, the prompt appears on every later launch until HAS_REVIEWED is stored.
     */
    private void review() {
        if(openTimes > 3) {
            if (!hasReviewed) {
                requestUserReviewApp();
            }
        }
    }

    /**
     * Non-cancellable dialog, so the user must choose one of the two buttons. Only "Rate Now!" can
     * lead to HAS_REVIEWED being written.
     */
    private void requestUserReviewApp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher)
                .setTitle("Rate This App")
                .setMessage("If You Are Enjoying This App, \n Please Support Us By Rating It 5 Star And Give Your Review.\n Thanks \n \n")
                .setCancelable(false)
                .setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startReviewApp();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Nothing is stored on "Later", so the prompt returns on the next launch.
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void startReviewApp() {
        startReviewFlow();
    }

    /**
     * Increments and saves the count only while it is 3 or lower. Example: 0 becomes 1 on the
     * first launch, and 3 becomes 4 on the fourth; from then on 4 is left as it is.
     */
    private void setPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS_REVIEW,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(openTimes<= 3)
        {
            openTimes++;
            // commit writes synchronously, so the new count is on disk before review runs.
            editor.putInt(OPEN_TIMES,openTimes).commit();
        }
    }

    /**
     * Reads the join flag and review state. Missing keys default to false and 0, which is the
     * first-launch state.
     */
    private void checkPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS,MODE_PRIVATE);
        isTeleMember = sharedPreferences.getBoolean(HAS_JOINED,false);
        SharedPreferences sp = getSharedPreferences(SHARED_PREFS_REVIEW,MODE_PRIVATE);
        hasReviewed = sp.getBoolean(HAS_REVIEWED,false);
        openTimes = sp.getInt(OPEN_TIMES,0);
    }

    private void readyStart() {

        // A 10-second timer with 1-second ticks. The buttons stay hidden until onFinish.
        mCountDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Counts its own ticks instead of using millisUntilFinished, so the text depends
                // on how many ticks actually fire.
                timeLeft--;
                getReady.setText("Getting Ready In: " + String.valueOf(timeLeft) + " seconds");


            }

            // Hides the loading views and reveals the choice text and both buttons, then offers
            // the join dialog.
            public void onFinish() {

                getReady.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                How.setVisibility(View.VISIBLE);
                vj.setVisibility(View.VISIBLE);
                cat.setVisibility(View.VISIBLE);
                showJoinTelegram();
            }


        }.start();
    }

    /**
     * The builder is always configured, but the dialog is shown only when HAS_JOINED was false at
     * onCreate.
     */
    private void showJoinTelegram() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\uD83D\uDCABWe Have A Telegram Channel Where You Can Get All Our Interesting Things, Tips And Tricks \n \n \uD83D\uDC9AWould You Like To Join Us Now? \n")
                .setPositiveButton("Yes Please", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/demochannel"));
                        startActivity(intent);
                        // Records HAS_JOINED right after the link is opened, whether or not the
                        // user actually joins.
                        dialogEvent();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        if(!isTeleMember) {
            AlertDialog dialog = builder.create();
            dialog.setTitle("Join Us!");
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_main_menu,menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Same two items as in Categories: open the download manager, or go to the home screen
        // without finishing this activity.
        switch (item.getItemId()) {
            case R.id.downloadManagerMenu:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                return true;
            case R.id.appMenuExit:
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * When an interstitial is loaded, navigation waits for its dismissal or show failure callback;
     * with no ad loaded, the user goes straight on.
     */
    private void setButtonListeners() {
        vj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SHOW INTERSTITIAL BEFORE CLOSING THE ACTIVITY
                if (mInterstitialAd != null) {
                    // No intent here; onAdDismissedFullScreenContent or
                    // onAdFailedToShowFullScreenContent in createInterstitial starts Vjs.
                    mInterstitialAd.show(Choice.this);
                } else {
                    Log.d("admob", "The interstitial ad wasn't ready yet.");
                    Intent intent = new Intent(Choice.this, Vjs.class);
                    startActivity(intent);
                }

            }
        });
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //SHOW INTERSTITIAL BEFORE CLOSING THE ACTIVITY
                if (mInterstitialAd2 != null) {
                    // No intent here; onAdDismissedFullScreenContent or
                    // onAdFailedToShowFullScreenContent in createInterstitial2 starts Categories.
                    mInterstitialAd2.show(Choice.this);
                } else {
                    Log.d("admob", "The interstitial ad wasn't ready yet.");
                    Intent intent = new Intent(Choice.this, Categories.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * commit writes the flag synchronously. isTeleMember stays unchanged until the next onCreate
     * reads it back.
     */
    public void dialogEvent() {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS,MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HAS_JOINED,true).commit();

    }

    /**
     * Requests one banner ad; the view is looked up here rather than with the other views in
     * onCreate.
     */
    private void showBanner() {
        //SHOW BANNER AD
        mAdView = findViewById(R.id.adViewChoice);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Each loader builds its own request and stores its result in its own field, so each button
     * has a separate ad.
     */
    private void interstitialAd() {
        //LOAD INTERSTITIAL
        AdRequest adRequest = new AdRequest.Builder().build();
        createInterstitial(adRequest);
    }

    private void interstitialAd2() {
        //LOAD INTERSTITIAL
        AdRequest adRequest2 = new AdRequest.Builder().build();
        createInterstitial2(adRequest2);
    }

    /**
     * Each interstitial is loaded once per onCreate and cleared once shown or failed to show, so
     * later taps in the same activity take the direct path.
     */
    private void createInterstitial(AdRequest adRequest) {
        // Loads asynchronously. Until onAdLoaded runs, mInterstitialAd stays null and the vj
        // button goes straight to Vjs.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The full-screen callback is attached here so that navigation always
                        // follows the ad's outcome.
                        mInterstitialAd = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("admob", "The ad was dismissed.");
                                Toast.makeText(getApplicationContext(), "Thanks for supporting this app \uD83D\uDC9A", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Choice.this, Vjs.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                // Cleared so that a later tap takes the direct path instead of
                                // retrying this ad.
                                mInterstitialAd = null;
                                Intent intent = new Intent(Choice.this, Vjs.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("admob", "The ad was shown.");
                                mInterstitialAd = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        // A failed load leaves the field null, and the vj button then skips the
                        // ad.
                        mInterstitialAd = null;
                    }
                });
    }


    /**
     * Same as createInterstitial, except that dismissal or a show failure opens Categories.
     */
    private void createInterstitial2(AdRequest adRequest2) {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Fills the field checked by the cat button; until then, taps open
                        // Categories directly.
                        mInterstitialAd2 = interstitialAd;
                        Log.i("admob", "onAdLoaded");
                        mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("admob", "The ad was dismissed.");
                                Toast.makeText(getApplicationContext(), "Thanks for supporting this app \uD83D\uDC9A", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Choice.this, Categories.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                                mInterstitialAd2 = null;
                                Intent intent = new Intent(Choice.this, Categories.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("admob", "The ad was shown.");
                                mInterstitialAd2 = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("admob", loadAdError.getMessage());
                        mInterstitialAd2 = null;
                    }
                });
    }

    private void initializeAds() {
        // Starts the ads SDK with an empty completion listener; the ad loads in onCreate are not
        // made to wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
}
