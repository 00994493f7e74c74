package com.bravevan.smsbuttons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

/**
 * The launcher screen. On the first start it writes PrefVersion, which both other screens need
 * before they load the "settings" preferences, and it opens the edit and settings screens.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Write the preference version on the first start, or after a reset cleared it
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        if (sharedPreferences.getInt("PrefVersion", 0) == 0) {
            sharedPreferences.edit().putInt("PrefVersion", 1).apply();
            Log.v("smsbuttons", "PrefVersion written");
        }

        // Edit Button
        Button btnEdit = (Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, EditActivity.class));
            }
        });

        // Settings Button
        Button btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }
}
