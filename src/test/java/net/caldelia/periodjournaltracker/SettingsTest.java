/*
 * Opens the settings, notification-item and about screens as preference activities and taps their
 * rows through the list, as a user would. It then checks which entries exist, their summaries and
 * enabled state, and the screens they start. Values are written to default preferences before each
 * screen opens, and some taps recreate Settings, so that screen is opened again before entries are
 * checked. The mood screen confirms that the notification switch decides whether a text goes out.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.ListView;

import net.caldelia.periodjournaltracker.Activity.Act_About_Main;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Settings.Act_Backup_Restore_Main;
import net.caldelia.periodjournaltracker.Settings.Act_Settings_Items_Sending_Notifications;
import net.caldelia.periodjournaltracker.Settings.Act_Settings_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the screen without an intent and runs the main looper once it is visible.
     */
    private static <T extends PreferenceActivity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().visible().get();
        Journal.idle();
        return activity;
    }

    /** Taps the preference's row in the screen's list. */
    private static void tap(PreferenceActivity screen, String key) {
        // Matches the row by identity with the preference object, so a hidden preference has no
        // row and throws.
        ListView list = screen.getListView();
        Preference preference = screen.findPreference(key);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (list.getAdapter().getItem(position) == preference) {
                // Sends the click through the list's item-click path with no view, as a tap on
                // that row does.
                list.performItemClick(null, position, 0);
                Journal.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    private static String startedScreen() {
        // Each call consumes the next recorded start, so starts are checked in the order they
        // happened.
        return shadowOf(Journal.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsHideManualEntriesShowSummariesRebuildAndOpenSubscreens() {
        // Reporting telephony keeps texting enabled.
        shadowOf(Journal.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A manual 30-day cycle with texting on and a number set.
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putBoolean("cycle", false)
                .putString("cycle_length", "30").putBoolean("texting", true).putString("phone_number", "5551234").commit();
        Act_Settings_Main settings = open(Act_Settings_Main.class);
        // Summaries show the current values.
        assertEquals("30", settings.findPreference("cycle_length").getSummary());
        assertEquals("5551234", settings.findPreference("phone_number").getSummary());
        // Period and fertility length entries are absent under these values.
        assertNull(settings.findPreference("period_length_number"));
        assertNull(settings.findPreference("fertility_length"));
        assertTrue(settings.findPreference("texting").isEnabled());

        tap(settings, "notification_item");
        assertEquals(Act_Settings_Items_Sending_Notifications.class.getName(), startedScreen());
        tap(settings, "backuprestore");
        assertEquals(Act_Backup_Restore_Main.class.getName(), startedScreen());

        // Turning the automatic cycle on finishes Settings and starts it again; the rebuilt screen
        // drops the manual cycle length.
        tap(settings, "cycle");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Journal.app()).getBoolean("cycle", false));
        assertTrue(settings.isFinishing());
        assertEquals(Act_Settings_Main.class.getName(), startedScreen());
        settings = open(Act_Settings_Main.class);
        assertNull(settings.findPreference("cycle_length"));

        // Texting was on, so this tap turns it off and the phone number entry disappears.
        tap(settings, "texting");
        settings = open(Act_Settings_Main.class);
        assertNull(settings.findPreference("phone_number"));
    }

    @Test
    public void withoutTelephonyTextingIsDisabledWithAToast() {
        // Without telephony, opening Settings shows the noSMS toast and disables texting.
        shadowOf(Journal.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        Act_Settings_Main settings = open(Act_Settings_Main.class);
        assertEquals(settings.getString(R.string.noSMS), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.findPreference("texting").isEnabled());
    }

    @Test
    public void notificationItemSwitchesTurnTextsOffAndOn() {
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putBoolean("texting", true)
                .putString("phone_number", "5551234").commit();
        Act_Settings_Items_Sending_Notifications items = open(Act_Settings_Items_Sending_Notifications.class);
        assertTrue(items.findPreference("period_notification") != null && items.findPreference("symptom_notification") != null);
        // The first tap stops mood texts and the second brings them back; clearing the captured
        // text before each save makes a null mean nothing was sent on that pass.
        for (boolean on : new boolean[] {false, true}) {
            tap(items, "mood_notification");
            shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
            Act_Add_Mood mood = Journal.open(Act_Add_Mood.class, Journal.day(0)).get();
            // A different mood each pass, so the two saves differ.
            Journal.view(mood.getWindow().getDecorView(), on ? "tbsad" : "tbhappy").performClick();
            Journal.select(mood, "Save");
            assertEquals(on, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        }
    }

    @Test
    public void aboutShowsVersionDevelopersAndLicences() {
        Act_About_Main about = open(Act_About_Main.class);
        // The version and the developer names appear as summaries.
        assertEquals("2.0", about.findPreference("version").getSummary());
        assertEquals("Quinten Caldelia\nMatt Lancaster", about.findPreference("developers").getSummary());
        tap(about, "open_source");
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open Source Licenses", shadowOf(licences).getTitle());
        assertTrue(licences.isShowing());
        // The negative button closes the licence dialog.
        licences.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Journal.idle();
        assertFalse(licences.isShowing());
    }
}
