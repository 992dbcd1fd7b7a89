/*
 * Shows a set of category buttons under a banner ad and passes the chosen category's listing
 * address to MainActivity in the dl.activity package. Each tap disables the tapped button, tints
 * it pink, starts MainActivity with the address under the "movie" extra and shows a toast. onStart
 * and onResume call enablebuttons, so a button tapped earlier is active and restyled again when
 * the user comes back to this screen. The options menu opens MainActivity without any extra or
 * sends the user to the home screen, and Back opens Choice.
 */
package com.fenvonia.epmoviedownloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Categories extends AppCompatActivity {
    /**
     * Category buttons, bound in onCreate by findViewById; every method below assumes onCreate has
     * already assigned them.
     */
    AppCompatButton love;
    AppCompatButton horror;
    AppCompatButton all;
    AppCompatButton action;
    AppCompatButton drama;
    AppCompatButton series;
    AppCompatButton sci;
    /**
     * Banner view; its ad is requested once, in showBanner during onCreate.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        //INITIALISE ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner request is sent right after initialize, without waiting for the empty
        // completion callback.
        showBanner();

        // Views must be bound before enablebuttons and setButtonListeners run, because both
        // dereference every button field.
        love = findViewById(R.id.buttonLove);
        horror = findViewById(R.id.buttonHorror);
        all = findViewById(R.id.buttonAll);
        sci = findViewById(R.id.buttonSci);
        action = findViewById(R.id.buttonAction);
        drama = findViewById(R.id.buttonDrama);
        series = findViewById(R.id.buttonSeries);
        // Puts all seven buttons in the enabled, default-background state before any listener can
        // change them.
        enablebuttons();
        setButtonListeners();
    }

    /**
     * Resets every button to enabled with the buttonbg drawable. This undoes the disabled state
     * and the pink colour that a click handler leaves behind.
     */
    private void enablebuttons() {

        love.setEnabled(true);
        horror.setEnabled(true);
        all.setEnabled(true);
        action.setEnabled(true);
        drama.setEnabled(true);
        series.setEnabled(true);
        sci.setEnabled(true);
        // The drawable replaces the solid pink colour set on click; enabling alone would leave a
        // used button tinted.
        love.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        horror.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        all.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        action.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        drama.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        series.setBackground(getResources().getDrawable(R.drawable.buttonbg));
        sci.setBackground(getResources().getDrawable(R.drawable.buttonbg));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shares its menu resource with Choice, so both screens offer the same two items handled
        // below.
        getMenuInflater().inflate(R.menu.app_main_menu,menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch(item.getItemId())
        {
            // Opens the download manager directly, with no "movie" extra.
            case R.id.downloadManagerMenu:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                return  true;
            // Fires a HOME intent, which brings up the launcher and leaves this activity in the
            // background rather than finishing it.
            case R.id.appMenuExit:
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);


                return  true;

            default:
                // Other items, such as the action bar's home item, fall back to the default
                // handling.
                return super.onOptionsItemSelected(item);

        }
    }
    /**
     * Every listener follows the same pattern and differs only in the address it sends. Disabling
     * the button stops repeat taps from starting several MainActivity instances while this screen
     * is still visible.
     */
    private  void setButtonListeners()
    {
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // love is the clicked view here, so this matches the view.setEnabled calls in the
                // other listeners.
                love.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                // The search address asks for 16 results per page; MainActivity reads it from the
                // "movie" extra.
                intent.putExtra("movie", "https://filmcatalog.example/search/label/lovestories?&max-results=16");
               startActivity(intent);
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();
            }
        });

        horror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                intent.putExtra("movie", "https://filmcatalog.example/search/label/horror?&max-results=16");
                startActivity(intent);
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();

            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                // Unlike the other buttons, "all" sends the bare site address with no label search
                // or result limit.
                intent.putExtra("movie", "https://filmcatalog.example");
                startActivity(intent);
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();

            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                intent.putExtra("movie", "https://filmcatalog.example/search/label/action?&max-results=16");
                startActivity(intent);
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();
            }
        });
        drama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                intent.putExtra("movie", "https://filmcatalog.example/search/label/drama?&max-results=16");
                startActivity(intent);
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();
            }
        });
        series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                // The toast is shown before startActivity here and for sci, and after it for the
                // other buttons.
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                intent.putExtra("movie", "https://filmcatalog.example/search/label/series?&max-results=16");
                startActivity(intent);
            }
        });
        sci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sci.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.pink));
                Toast.makeText(getApplicationContext(),"Starting Download Manager",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), com.fenvonia.epmoviedownloader.dl.activity.MainActivity.class);
                intent.putExtra("movie", "https://filmcatalog.example/search/label/scifi?&max-results=16");
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the banner and requests one ad; mAdView has no value until this runs.
     */
    private void showBanner() {
        //SHOW BANNER AD
        mAdView = findViewById(R.id.adViewCat);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        // Re-enables buttons each time the activity comes back to the foreground, so a button
        // disabled before MainActivity opened works again.
        enablebuttons();
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Also runs on onStart, so buttons are reset when the activity becomes visible again after
        // being stopped.
        enablebuttons();
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back starts Choice as a new activity instead of finishing this one. super is not called,
        // so the default back handling does not run.
        Intent intent =new Intent(getApplicationContext(),Choice.class);

        startActivity(intent);
    }
}
