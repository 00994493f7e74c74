/*
 * Drives EditActivity under Robolectric after reaching it from the launcher screen. It checks that
 * each spinner entry keeps its own name, message, append and phone values in the "settings"
 * preferences, and that a picked contact fills the phone of the selected entry. Changing the
 * spinner must be followed by idling the main looper before fields or preferences are read. The
 * picker tests insert phone rows through the ContentResolver into ContactsProviderStub, then hand
 * picker results back to the activity.
 */
package com.bravevan.smsbuttons;

import static com.bravevan.smsbuttons.MainActivityTest.open;
import static com.bravevan.smsbuttons.MainActivityTest.settings;
import static com.bravevan.smsbuttons.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.Spinner;

import contacts.ContactsProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * The field, text, select, type and pick helpers read this instance, so a test must set it
     * first.
     */
    private EditActivity edit;

    private EditText field(int id) {
        return (EditText) edit.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private void select(int index) {
        ((Spinner) edit.findViewById(R.id.spinnerButtons)).setSelection(index);
        // The selection listener runs from the main looper, so idling lets the screen store the
        // previous entry and load the new one before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String name, String message, String append, String phone) {
        field(R.id.editName).setText(name);
        field(R.id.editMessage).setText(message);
        field(R.id.editAppend).setText(append);
        field(R.id.editPhone).setText(phone);
    }

    @Test
    public void editedButtonsKeepTheirValues() {
        edit = open(start(), R.id.btnEdit, EditActivity.class);
        assertEquals(12, ((Spinner) edit.findViewById(R.id.spinnerButtons)).getCount());

        type("Home", "On my way", " - sent", "555-0101");
        // Index 1 is the second entry and its fields start empty; moving to it is what stores Home
        // under the Message1 keys, as the checks below show.
        select(1);
        assertEquals("", text(R.id.editName));
        type("Work", "Late", "", "555-0202");
        select(0);

        assertEquals("Home", text(R.id.editName));
        assertEquals("On my way", text(R.id.editMessage));
        assertEquals(" - sent", text(R.id.editAppend));
        assertEquals("555-0101", text(R.id.editPhone));
        // Index 0 maps to the Message1 keys and index 1 to Message2, so key numbers start at one.
        assertEquals("Home", settings().getString("Message1Name", null));
        assertEquals("On my way", settings().getString("Message1", null));
        assertEquals(" - sent", settings().getString("Message1Append", null));
        assertEquals("555-0101", settings().getString("Message1Number", null));
        assertEquals("Work", settings().getString("Message2Name", null));
    }

    private IntentForResult openPickerForButton3() {
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        // Contact 7 gets one number, contact 8 two and contact 9 none, and the tests below rely on
        // this spread.
        addNumber(7, "555-0107");
        addNumber(8, "555-0108");
        addNumber(8, "555-0109");
        edit = open(start(), R.id.btnEdit, EditActivity.class);
        select(2);
        edit.findViewById(R.id.btnContacts).performClick();
        // The click only records the intent and request code sent with startActivityForResult; no
        // picker screen opens.
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    private static void addNumber(long contactId, String number) {
        ContentValues row = new ContentValues();
        row.put(Phone.CONTACT_ID, contactId);
        row.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, row);
    }

    private void pick(IntentForResult picker, int resultCode, long contactId) {
        Uri contact = Uri.parse("content://com.android.contacts/contacts/" + contactId);
        shadowOf(edit).receiveResult(picker.intent, resultCode, new Intent().setData(contact));
    }

    @Test
    public void pickedContactFillsThePhoneOfTheSelectedButton() {
        IntentForResult picker = openPickerForButton3();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
        assertEquals(1001, picker.requestCode);

        // Contact 8 has two rows, and the expected phone is the first inserted, 555-0108, stored
        // under Message3Number because index 2 is selected.
        pick(picker, Activity.RESULT_OK, 8);

        assertEquals("555-0108", text(R.id.editPhone));
        assertEquals("555-0108", settings().getString("Message3Number", null));
    }

    @Test
    public void contactWithoutNumberClearsThePhoneAndCancelChangesNothing() {
        IntentForResult picker = openPickerForButton3();
        pick(picker, Activity.RESULT_OK, 7);

        // A canceled result leaves contact 7's number in place, even though it names contact 8.
        pick(picker, Activity.RESULT_CANCELED, 8);
        assertEquals("555-0107", text(R.id.editPhone));

        // Contact 9 has no rows, so the phone and the stored number are cleared and a toast is
        // shown.
        pick(picker, Activity.RESULT_OK, 9);
        assertEquals("", text(R.id.editPhone));
        assertEquals("", settings().getString("Message3Number", null));
        assertEquals("No number found for contact.", ShadowToast.getTextOfLatestToast());
    }
}
