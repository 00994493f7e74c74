/*
 * Lets the user edit a message, name, appended text and phone number for each numbered button, all
 * stored in the private "settings" SharedPreferences file under keys built as "Message" + N +
 * suffix. onCreate loads the stored values into fields through loadPreferences, fills a spinner
 * with button labels, and wires up listeners. Choosing a spinner entry reloads the preferences and
 * copies that button's four values into the edit boxes. Each edit box writes its text back on
 * every change, under the key for whichever button is selected at that moment. The contacts button
 * opens the system contact picker; onActivityResult looks up the picked contact's first phone
 * number and puts it in the phone box, whose watcher saves it like typed text.
 */
package com.bravevan.smsbuttons;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class EditActivity extends ActionBarActivity {

    // Initialise variables
    public int PICK_CONTACT = 1;
    /**
     * Assigned only in onCreate; it decides whether the spinner offers four or twelve entries.
     */
    boolean paidVersion;
    /**
     * Labels shown by the spinner; their count limits which positions the switch in onItemSelected
     * can receive.
     */
    String[] arraySpinner;

    // Initialise Preference Variables
    int prefVersion;
    /**
     * Cached by loadPreferences from keys "Message1" to "Message12". They are read only when a
     * spinner entry is chosen, so text typed into the boxes reaches them only at the next load.
     */
    String message1,message2,message3,message4,message5,message6,
            message7,message8,message9,message10,message11,message12;

    /**
     * Cached from keys "Message1Name" to "Message12Name" in the same pass as the message fields.
     */
    String message1Name,message2Name,message3Name,message4Name,message5Name,message6Name,
            message7Name,message8Name,message9Name,message10Name,message11Name,message12Name;

    /**
     * Cached from keys "Message1Number" to "Message12Number"; a number chosen with the contact
     * picker is saved under the same keys.
     */
    String message1Number,message2Number,message3Number,message4Number,message5Number,message6Number,
            message7Number,message8Number,message9Number,message10Number,message11Number,message12Number;

    /**
     * Cached from keys "Message1Append" to "Message12Append".
     */
    String message1Append,message2Append,message3Append,message4Append,message5Append,message6Append,
            message7Append,message8Append,message9Append,message10Append,message11Append,message12Append;

    /** Initialise other variables **/
    int numberOfButtons;
    /**
     * The 1-based button number, equal to the selected spinner index plus one (index 0 gives 1,
     * index 11 gives 12). Every watcher builds its key from it, and it stays 0 until the first
     * selection event, so a change made while it is 0 is written to keys such as "Message0Name".
     */
    int spinnerPosition;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; a result with
     * any other code falls through the switch there and is ignored.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.activity_edit);

        // Load Preferences
        loadPreferences();

        // Paid version flag - true shows all twelve buttons
        paidVersion = true;

        // Initialise Spinner Array and Object
        if(paidVersion == false) {
            arraySpinner = new String[] {
                    "Button 1", "Button 2", "Button 3", "Button 4"
            };
        } else {
            // paidVersion is set to true just above, so this twelve-entry list is the one built;
            // the four-entry list would let the switch reach only cases 1 to 4.
            arraySpinner = new String[] {
                    "Button 1", "Button 2", "Button 3", "Button 4","Button 5","Button 6",
                    "Button 7","Button 8","Button 9","Button 10","Button 11","Button 12"
            };
        }

        // Initialise Buttons / Views
        Button btnContacts = (Button) findViewById(R.id.btnContacts);
        // Declared final because the anonymous listeners below read these boxes.
        final EditText editName = (EditText) findViewById(R.id.editName);
        final EditText editMessage = (EditText) findViewById(R.id.editMessage);
        final EditText editAppend = (EditText) findViewById(R.id.editAppend);
        final EditText editPhone = (EditText) findViewById(R.id.editPhone);

        final Spinner spinnerButtons = (Spinner) findViewById(R.id.spinnerButtons);

        // Spinner adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                arraySpinner);
        // One entry per arraySpinner string, so index i shows "Button i+1" and maps to
        // spinnerPosition i+1.
        spinnerButtons.setAdapter(adapter);

        // Contact Picker Button
        btnContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the picker; the chosen number arrives later in onActivityResult.
                doLaunchContactPicker(v);
            }
        });

        // Button Spinner Selection Listener
        spinnerButtons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The preferences are reloaded here so that values saved by the watchers since the
                // last load show up in the boxes; without it the switch would show the values
                // cached when the activity was created.
                Log.v("smsbuttons","spinnerButtons changed item selected");

                // Load Preferences
                loadPreferences();

                // Get Position of edited button - Add 1 Because it is 0 based
                spinnerPosition= 0;
                // Example: picking "Button 3" gives index 2, so spinnerPosition becomes 3 and case
                // 3 runs.
                spinnerPosition = spinnerButtons.getSelectedItemPosition() + 1;

                // Check Position and update edit texts from preferences
                Log.v("smsbuttons","spinnerButtons position = " + spinnerPosition);
                // Each setText below fires the matching TextWatcher, which writes the just-loaded
                // value back under the key for the new spinnerPosition. spinnerPosition must be
                // set before this switch; otherwise the values would be written to the previously
                // selected button. A position outside 1 to 12 matches no case and leaves the boxes
                // as they are.
                switch(spinnerPosition) {
                    case 1:
                        Log.v("smsbuttons","spinnerButtons case = 1");
                        editMessage.setText(message1);
                        editName.setText(message1Name);
                        editAppend.setText(message1Append);
                        editPhone.setText(message1Number);
                        break;
                    case 2:
                        Log.v("smsbuttons","spinnerButtons case = 2");
                        editMessage.setText(message2);
                        editName.setText(message2Name);
                        editAppend.setText(message2Append);
                        editPhone.setText(message2Number);
                        break;
                    case 3:
                        Log.v("smsbuttons","spinnerButtons case = 3");
                        editMessage.setText(message3);
                        editName.setText(message3Name);
                        editAppend.setText(message3Append);
                        editPhone.setText(message3Number);
                        break;
                    case 4:
                        Log.v("smsbuttons","spinnerButtons case = 4");
                        editMessage.setText(message4);
                        editName.setText(message4Name);
                        editAppend.setText(message4Append);
                        editPhone.setText(message4Number);
                        break;
                    case 5:
                        Log.v("smsbuttons","spinnerButtons case = 5");
                        editMessage.setText(message5);
                        editName.setText(message5Name);
                        editAppend.setText(message5Append);
                        editPhone.setText(message5Number);
                        break;
                    case 6:
                        Log.v("smsbuttons","spinnerButtons case = 6");
                        editMessage.setText(message6);
                        editName.setText(message6Name);
                        editAppend.setText(message6Append);
                        editPhone.setText(message6Number);
                        break;
                    case 7:
                        Log.v("smsbuttons","spinnerButtons case = 7");
                        editMessage.setText(message7);
                        editName.setText(message7Name);
                        editAppend.setText(message7Append);
                        editPhone.setText(message7Number);
                        break;
                    case 8:
                        Log.v("smsbuttons","spinnerButtons case = 8");
                        editMessage.setText(message8);
                        editName.setText(message8Name);
                        editAppend.setText(message8Append);
                        editPhone.setText(message8Number);
                        break;
                    case 9:
                        Log.v("smsbuttons","spinnerButtons case = 9");
                        editMessage.setText(message9);
                        editName.setText(message9Name);
                        editAppend.setText(message9Append);
                        editPhone.setText(message9Number);
                        break;
                    case 10:
                        Log.v("smsbuttons","spinnerButtons case = 10");
                        editMessage.setText(message10);
                        editName.setText(message10Name);
                        editAppend.setText(message10Append);
                        editPhone.setText(message10Number);
                        break;
                    case 11:
                        Log.v("smsbuttons","spinnerButtons case = 11");
                        editMessage.setText(message11);
                        editName.setText(message11Name);
                        editAppend.setText(message11Append);
                        editPhone.setText(message11Number);
                        break;
                    case 12:
                        Log.v("smsbuttons","spinnerButtons case = 12");
                        editMessage.setText(message12);
                        editName.setText(message12Name);
                        editAppend.setText(message12Append);
                        editPhone.setText(message12Number);
                        break;
                }
            }

            // The boxes keep the values of the last selected button.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Text Change Listeners save the message as it changes
        editName.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every change, including those made by setText in the selection listener and
            // in onActivityResult, so each keystroke causes one apply.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This is the same file that loadPreferences reads, so the next load sees these
                // writes.
                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(EditActivity.this);

                // spinnerPosition is read at the time of the change, so the write goes to whichever
                // button is selected now.
                editorSave.putString("Message" + spinnerPosition + "Name", editName.getText().toString());

                // apply updates the in-memory preferences immediately and writes to disk in the
                // background, so a loadPreferences call right after a keystroke already sees the
                // new text.
                editorSave.apply();

                Log.v("smsbuttons", "## Save Preferences - End ##");
            }
        });
        editMessage.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(EditActivity.this);

                // No suffix is added here; for example, spinnerPosition 3 writes "Message3", which
                // loadPreferences reads into message3.
                editorSave.putString("Message" + spinnerPosition, editMessage.getText().toString());

                editorSave.apply();

                Log.v("smsbuttons", "## Save Preferences - End ##");
            }
        });
        editAppend.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(EditActivity.this);

                // For example, spinnerPosition 3 writes "Message3Append", which loadPreferences
                // reads into message3Append.
                editorSave.putString("Message" + spinnerPosition + "Append", editAppend.getText().toString());

                editorSave.apply();

                Log.v("smsbuttons", "## Save Preferences - End ##");
            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                SharedPreferences mySharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
                SharedPreferences.Editor editorSave = mySharedPreferences.edit();
                PreferenceManager.getDefaultSharedPreferences(EditActivity.this);

                // Also stores numbers set by onActivityResult, since it calls setText on this same
                // box; spinnerPosition 5 writes "Message5Number".
                editorSave.putString("Message" + spinnerPosition + "Number", editPhone.getText().toString());

                editorSave.apply();

                Log.v("smsbuttons", "## Save Preferences - End ##");
            }
        });
    }

    public class SpinnerActivity extends Activity implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Another interface callback
        }
    }

    /**
     * Reads the forty-eight button strings and the button count from the "settings" file into
     * fields. When "PrefVersion" is missing or 0, no field is touched, so the fields keep null
     * from construction or the values from an earlier load. It returns true in both branches, and
     * the callers in this file ignore the result.
     */
    public boolean loadPreferences() {

        // Settings Shared Preferences
        SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        //// Get preferences - set default values where null
        prefVersion = sharedPreferences.getInt("PrefVersion", 0);

        // Check the preference version is a valid number, if it is then load the preferences
        if (prefVersion == 0) {
            // Preferences should only get version 0 if they are null
            // Output error
            Log.v("smsbuttons", "Error loading preferences - Preferences need to be Reset");
        } else {
            // Preferences exist, load them one by one
            message1 = sharedPreferences.getString("Message1", null);
            // A null default means a button that was never saved leaves its field null, and the
            // selection listener passes that value to setText.
            message2 = sharedPreferences.getString("Message2", null);
            message3 = sharedPreferences.getString("Message3", null);
            message4 = sharedPreferences.getString("Message4", null);
            message5 = sharedPreferences.getString("Message5", null);
            message6 = sharedPreferences.getString("Message6", null);
            message7 = sharedPreferences.getString("Message7", null);
            message8 = sharedPreferences.getString("Message8", null);
            message9 = sharedPreferences.getString("Message9", null);
            message10 = sharedPreferences.getString("Message10", null);
            message11 = sharedPreferences.getString("Message11", null);
            message12 = sharedPreferences.getString("Message12", null);

            // Names
            message1Name = sharedPreferences.getString("Message1Name", null);
            message2Name = sharedPreferences.getString("Message2Name", null);
            message3Name = sharedPreferences.getString("Message3Name", null);
            message4Name = sharedPreferences.getString("Message4Name", null);
            message5Name = sharedPreferences.getString("Message5Name", null);
            message6Name = sharedPreferences.getString("Message6Name", null);
            message7Name = sharedPreferences.getString("Message7Name", null);
            message8Name = sharedPreferences.getString("Message8Name", null);
            message9Name = sharedPreferences.getString("Message9Name", null);
            message10Name = sharedPreferences.getString("Message10Name", null);
            message11Name = sharedPreferences.getString("Message11Name", null);
            message12Name = sharedPreferences.getString("Message12Name", null);

            // Numbers
            message1Number = sharedPreferences.getString("Message1Number", null);
            message2Number = sharedPreferences.getString("Message2Number", null);
            message3Number = sharedPreferences.getString("Message3Number", null);
            message4Number = sharedPreferences.getString("Message4Number", null);
            message5Number = sharedPreferences.getString("Message5Number", null);
            message6Number = sharedPreferences.getString("Message6Number", null);
            message7Number = sharedPreferences.getString("Message7Number", null);
            message8Number = sharedPreferences.getString("Message8Number", null);
            message9Number = sharedPreferences.getString("Message9Number", null);
            message10Number = sharedPreferences.getString("Message10Number", null);
            message11Number = sharedPreferences.getString("Message11Number", null);
            message12Number = sharedPreferences.getString("Message12Number", null);

            // Append
            message1Append = sharedPreferences.getString("Message1Append", null);
            message2Append = sharedPreferences.getString("Message2Append", null);
            message3Append = sharedPreferences.getString("Message3Append", null);
            message4Append = sharedPreferences.getString("Message4Append", null);
            message5Append = sharedPreferences.getString("Message5Append", null);
            message6Append = sharedPreferences.getString("Message6Append", null);
            message7Append = sharedPreferences.getString("Message7Append", null);
            message8Append = sharedPreferences.getString("Message8Append", null);
            message9Append = sharedPreferences.getString("Message9Append", null);
            message10Append = sharedPreferences.getString("Message10Append", null);
            message11Append = sharedPreferences.getString("Message11Append", null);
            message12Append = sharedPreferences.getString("Message12Append", null);

            // Number of Buttons - 4 is default
            numberOfButtons = sharedPreferences.getInt("NumberOfButtons",4) ;

            // numberOfButtons is read here with a default of 4, but nothing else in this class
            // reads it.
            Log.v("smsbuttons","Preferences loaded");

        }

        return true;
    }

    /**
     * Builds an ACTION_PICK intent on the contacts URI; the chosen contact comes back as a content
     * URI in onActivityResult under CONTACT_PICKER_RESULT.
     */
    public void doLaunchContactPicker(View view) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A cancelled pick returns a code other than RESULT_OK and takes the else branch, which
        // leaves the phone box unchanged.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {

                case (CONTACT_PICKER_RESULT) :
                    Cursor cursor = null;
                    // Starts empty so that a failed or empty lookup ends with "" in the box and
                    // shows the toast below.
                    String number = "";

                    try {
                        // The URI identifies the picked contact; if data or the URI is null, the
                        // resulting exception is caught below.
                        Uri result=data.getData();
                        Log.v("smsbuttons", "Got a contact result: "+result.toString());

                        // get the contact id from the Uri
                        String id=result.getLastPathSegment();

                        // query for phone numbers
                        cursor=getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        "contact_id=?",
                                        new String[] { id }, null);

                        // Phone.DATA is the column holding the number in phone data rows; its
                        // index is looked up once before the row is read.
                        int numberIdx=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);

                        // if there is a number, use the first one
                        if (cursor.moveToFirst()) {
                            // Only the first matching row is read, so a contact with several
                            // numbers always yields just one of them.
                            number=cursor.getString(numberIdx);
                            Log.v("smsbuttons", "Got email: "+number);
                        }
                        else {
                            Log.w("smsbuttons", "No results");
                        }
                    }
                    catch (Exception e) {
                        // Any failure in the lookup is logged, and number stays "", so the finally
                        // block still clears the box and shows the toast.
                        Log.v("smsbuttons", "Failed to get phone data", e);
                    }
                    finally {
                        // cursor is still null if the failure happened before the query returned.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // Get the Phone Number Edit Text and update the phone number from the picked contact
                        EditText phoneEntry = (EditText)findViewById(R.id.editPhone);
                        // This runs even after a failure. setText fires the phone watcher, which
                        // saves the number, or "", under "Message" + spinnerPosition + "Number".
                        phoneEntry.setText(number);
                        // An empty string here means either no phone row was found or the lookup
                        // threw.
                        if (number.length() == 0) {
                            Toast.makeText(this, "No number found for contact.", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

            }

        } else {
            // gracefully handle failure
            Log.w("smsbuttons", "Warning: activity result not ok");
        }
    }
}
