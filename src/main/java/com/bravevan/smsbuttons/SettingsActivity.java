package com.bravevan.smsbuttons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Shows and edits the notification, confirmation and button-count settings. Every change is
 * written to the "settings" preferences as soon as it is made.
 */
public class SettingsActivity extends ActionBarActivity {
    // Vars
    boolean sentNotification;
    boolean deliveryNotification;
    boolean loggingNotification;
    boolean sendConfirmation;
    boolean appendConfirmation;
    boolean nightMode;
    /**
     * 0 means the "PrefVersion" key is missing. loadPreferences then leaves all fields at their
     * Java defaults.
     */
    int PrefVersion;
    /**
     * Once loadPreferences has run, this holds the spinner index, one less than the stored
     * "NumberOfButtons" count.
     */
    int numberOfButtons;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Load Preferences
        loadPreferences();

        // IDs for the Switches
        final Switch switchSentNotification = (Switch) findViewById(R.id.switchSent);
        final Switch switchDeliveryNotification = (Switch) findViewById(R.id.switchDelivery);
        final Switch switchLoggingNotification = (Switch) findViewById(R.id.switchLogging);
        final Switch switchSendConfirmation = (Switch) findViewById(R.id.switchBeforeSending);
        final Switch switchAppendConfirmation = (Switch) findViewById(R.id.switchAppend);
        final Spinner spinnerButtons = (Spinner) findViewById(R.id.spinnerNumberOfButtons);

        // ID to change version number
        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);

        // First initialise the Array Adapter by designating with number of buttons
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.numberOfButtonsArray, android.R.layout.simple_spinner_item);

        // Second declare the Drop Down Style
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Finally set the Adapter
        spinnerButtons.setAdapter(adapter);

        // Set the Switch Checks and Spinner Positions
        if (sentNotification == true) {
            // These setChecked calls run before the listeners are attached further down, so
            // restoring the saved state writes nothing back.
            switchSentNotification.setChecked(true);
        } else {
            switchSentNotification.setChecked(false);
        }

        if (deliveryNotification == true) {
            switchDeliveryNotification.setChecked(true);
        } else {
            switchDeliveryNotification.setChecked(false);
        }

        if (loggingNotification == true) {
            switchLoggingNotification.setChecked(true);
        } else {
            switchLoggingNotification.setChecked(false);
        }

        if (sendConfirmation == true) {
            switchSendConfirmation.setChecked(true);
        } else {
            switchSendConfirmation.setChecked(false);
        }

        if (appendConfirmation == true) {
            switchAppendConfirmation.setChecked(true);
        } else {
            switchAppendConfirmation.setChecked(false);
        }

        // The index must lie within R.array.numberOfButtonsArray. When the spinner reports this
        // selection, its listener stores index + 1, so a stored 4 becomes index 3 and is saved
        // again as 4. With PrefVersion 0 the index is 0, and 1 gets stored.
        spinnerButtons.setSelection(numberOfButtons);


        // Switch Listeners
        // Sent Notification
        switchSentNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Reads the switch state and stores it under "SentNotification". The other switch
            // listeners follow the same pattern with their own keys.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Check if Switch is On
                if (switchSentNotification.isChecked()) {
                    // Set Preference to True
                    editorSave.putBoolean("SentNotification", true);

                } else {
                    editorSave.putBoolean("SentNotification", false);
                }

                // Commit Save Settings
                editorSave.apply();
            }

        });

        // Delivery switch listener
        switchDeliveryNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Check if Switch is On
                if (switchDeliveryNotification.isChecked()) {
                    // Set Preference to True
                    editorSave.putBoolean("DeliveryNotification", true);

                } else {
                    editorSave.putBoolean("DeliveryNotification", false);
                }

                // Commit Save Settings
                editorSave.apply();
            }

        });

        // Logging Switch Listener
        switchLoggingNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Check if Switch is On
                if (switchLoggingNotification.isChecked()) {
                    // Set Preference to True
                    editorSave.putBoolean("LoggingNotification", true);

                } else {
                    editorSave.putBoolean("LoggingNotification", false);
                }

                // Commit Save Settings
                editorSave.apply();
            }

        });

        // Send Confirmation Switch Listener
        switchSendConfirmation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Check if Switch is On
                if (switchSendConfirmation.isChecked()) {
                    // Set Preference to True
                    editorSave.putBoolean("SendConfirmation", true);

                } else {
                    editorSave.putBoolean("SendConfirmation", false);
                }

                // Commit Save Settings
                editorSave.apply();
            }

        });

        // Append Confirmation Switch Listener
        switchAppendConfirmation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Check if Switch is On
                if (switchAppendConfirmation.isChecked()) {
                    // Set Preference to True
                    editorSave.putBoolean("AppendConfirmation", true);

                } else {
                    editorSave.putBoolean("AppendConfirmation", false);
                }

                // Commit Save Settings
                editorSave.apply();
            }

        });

        // Number Of Buttons Spinner Selection Listener
        spinnerButtons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Reverses the minus one in loadPreferences: position 0 is saved as 1 button, and
            // position 3 as 4.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Save Preferences
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSpinner = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);

                // Add one to number of buttons as spinner positions start at 0
                editorSpinner.putInt("NumberOfButtons", spinnerButtons.getSelectedItemPosition() + 1);

                // Commit save spinner settings
                editorSpinner.apply();

                // Logs the zero-based position, which is one less than the value saved.
                Log.v("smsbuttons", "Spinner Value Selected (add one to value) = " + spinnerButtons.getSelectedItemPosition());

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Version Number Listener/Reset Easter Egg
        txtVersion.setOnClickListener(new View.OnClickListener() {
            // A short tap opens the website. A long tap resets the settings, below.
            @Override
            public void onClick(View v) {
                // Open Website
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.devstudio.example"));
                startActivity(browserIntent);
            }
        });

        //Version Number Long Click Listener/Reset Easter Egg
        txtVersion.setOnLongClickListener(new View.OnLongClickListener() {
            // Clears all settings and exits. The return below is never reached because
            // resetPreferences ends the process.
            @Override
            public boolean onLongClick(View v) {

                // Reset preferences
                resetPreferences();

                return false;
            }
        });


    }

    /**
     * Loads the switch values and button count only when PrefVersion is non-zero. Otherwise the
     * fields keep false and 0. Always returns true.
     */
    public boolean loadPreferences() {

        // Settings Shared Preferences
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        // Check preferences for Version number
        // If version number = 0 there is a problem and the app should be reinstalled
        PrefVersion = sharedPreferences.getInt("PrefVersion", 0);

        // Check the preference version is higher than 0, if it is then load the preferences
        if (PrefVersion == 0) {
            // Output error
            Log.v("smsbuttons", "Error loading preferences - Application needs to be reinstalled");
        } else {
            // Preferences exist, load them one by one
            Log.v("smsbuttons", "Preferences Found - Loading Preferences Now");

            // Load the Notification Settings
            sentNotification = sharedPreferences.getBoolean("SentNotification", false);
            deliveryNotification = sharedPreferences.getBoolean("DeliveryNotification", false);
            loggingNotification = sharedPreferences.getBoolean("LoggingNotification", false);

            // Load the Process Settings
            sendConfirmation = sharedPreferences.getBoolean("SendConfirmation", false);
            appendConfirmation = sharedPreferences.getBoolean("AppendConfirmation", false);

            // Load the Night Settings
            nightMode = sharedPreferences.getBoolean("NightMode", false);

            // Number of Buttons - 4 is default
            numberOfButtons = sharedPreferences.getInt("NumberOfButtons", 4);

            // Spinners start from 0 so subtract 1 from the number of buttons to set the spinner
            // however set the value to numberOfButtons + 1 elsewhere
            numberOfButtons = numberOfButtons -1;

        }

        return true;
    }

    // Deletes all the shared preferences and closes the app
    public void resetPreferences() {

        // Settings Shared Preferences
        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        // Removes every key, PrefVersion included, so both activities skip loading afterwards
        // until PrefVersion is written again.
        editor.clear();
        // commit writes synchronously, so the cleared file is on disk before System.exit below
        // ends the process. An apply could still be pending at that point.
        editor.commit();

        // Log event and exit - user will need to restart
        Log.v("smsbuttons", "Preferences reset - Closing App");
        // Ends the whole process at once, without the usual activity shutdown. The app has to be
        // started again.
        System.exit(0);

    }
}
