/*
 * Shows three VJ buttons that each open the download manager on that VJ's catalog. onCreate must
 * set the layout before setButtonListener runs, because setButtonListener looks each button up by
 * id. Each click starts MainActivity with a label-search URL and then shows a toast.
 */
package com.fenvonia.epmoviedownloader;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvonia.epmoviedownloader.dl.activity.MainActivity;

/**
 * VJ picker; each button opens MainActivity with that VJ's catalog URL in the "movie" extra.
 */
public class Vjs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vjs);
        setButtonListener(R.id.buttonVjOne, "vjone");
        setButtonListener(R.id.buttonVjTwo, "vjtwo");
        setButtonListener(R.id.buttonVjThree, "vjthree");
    }

    private void setButtonListener(int buttonId, String label) {
        findViewById(buttonId).setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // The "movie" key must match the one MainActivity reads, because its presence puts
            // that screen in catalog mode.
            intent.putExtra("movie", "https://filmcatalog.example/search/label/" + label + "?&max-results=16");
            startActivity(intent);
            Toast.makeText(getApplicationContext(), "Starting Download Manager", Toast.LENGTH_LONG).show();
        });
    }
}
