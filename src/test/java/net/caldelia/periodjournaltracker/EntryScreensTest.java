/*
 * Drives the note, symptom and mood screens through the Journal helpers the way a user would. It
 * then checks what each save left behind: database rows read back with SQL, the activity result,
 * the last text the shadow SMS manager captured, toasts and broadcasts. Texting is switched on per
 * test through default preferences before the screen opens, so the saved entry for today is what
 * decides whether a text goes out.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.Collections;

import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Note;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Symptom;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Only the symptom and mood texts end with this suffix; the period-start text is checked
     * without it.
     */
    private static final String COURTESY = " Courtesy of Period Journal";

    /**
     * Turns texting on together with the one notification kind given, and sets the number. commit
     * writes synchronously, so the screen opened next already reads these values.
     */
    private static void textTo(String phone, String notification) {
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putBoolean("texting", true)
                .putBoolean(notification, true).putString("phone_number", phone).commit();
    }

    /**
     * The captured parameters stay in place until cleared, so a check can see a text from an
     * earlier save in the same test.
     */
    private static ShadowSmsManager.TextSmsParams lastText() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Gives one "name|severity" entry per symptom on that day, sorted by name, in List.toString
     * form such as "[Acne|3, Cramps|2]".
     */
    private static String symptoms(String date) {
        return Journal.rows("SELECT s.value, es.severity_id FROM eventsymptoms es JOIN symptoms s ON s._id = es.symptom_id "
                + "JOIN events e ON e._id = es.event_id WHERE e.event_date = ? ORDER BY s.value", date).toString();
    }

    /**
     * Same shape as symptoms, with mood_enabled as 1 or 0 after each name.
     */
    private static String moods(String date) {
        return Journal.rows("SELECT m.value, em.mood_enabled FROM eventmoods em JOIN moods m ON m._id = em.mood_id "
                + "JOIN events e ON e._id = em.event_id WHERE e.event_date = ? ORDER BY m.value", date).toString();
    }

    /**
     * Finds the bar by its resource id name, so the symptom must match the id suffix exactly:
     * "Cramps" looks up sbCramps.
     */
    private static SeekBar bar(Activity screen, String symptom) {
        return (SeekBar) Journal.view(screen.getWindow().getDecorView(), "sb" + symptom);
    }

    /**
     * "happy" looks up the toggle with id name tbhappy.
     */
    private static ToggleButton toggle(Activity screen, String mood) {
        return (ToggleButton) Journal.view(screen.getWindow().getDecorView(), "tb" + mood);
    }

    @Test
    public void noteScreenSavesUpdatesReturnsDayAndTextsStart() {
        String today = Journal.day(0);
        textTo("5551234", "period_notification");
        Act_Add_Note screen = Journal.open(Act_Add_Note.class, today).get();
        // The bar shows the day as its title, formatted MMM-dd-yy, followed by a single Save item.
        assertEquals(Arrays.asList(new DateTime().toString("MMM-dd-yy"), "Save"), Journal.titles(screen));

        ((EditText) screen.findViewById(R.id.etAddNote)).setText("first");
        screen.findViewById(R.id.cbStartPeriod).performClick();
        Journal.select(screen, "Save");
        // A column that was never set reads back as null from the cursor and is appended as the
        // text "null".
        assertEquals(Collections.singletonList("first|1|null"),
                Journal.rows("SELECT notes, start_period, end_period FROM events WHERE event_date = ?", today));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen finishes with RESULT_OK and hands the day back in the "date" extra.
        assertEquals(today, shadowOf(screen).getResultIntent().getStringExtra("date"));
        // A text goes out here because the start was logged for today and period_notification is
        // on.
        assertEquals("5551234", lastText().getDestinationAddress());
        assertEquals("My period started today.", lastText().getText());
        Intent widgets = shadowOf(Journal.app()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, widgets.getAction());
        // Saving a start also writes a period length into default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Journal.app()).contains("period_length_number"));

        // Reopening the same day loads the saved note and the checked start box.
        screen = Journal.open(Act_Add_Note.class, today).get();
        EditText note = (EditText) screen.findViewById(R.id.etAddNote);
        assertEquals("first", note.getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.cbStartPeriod)).isChecked());
        CheckBox end = (CheckBox) screen.findViewById(R.id.cbEndPeriod);
        // The end box cannot be ticked while start is ticked: it stays unchecked and the
        // sOneSelected toast appears.
        end.performClick();
        assertFalse(end.isChecked());
        assertEquals(screen.getString(R.string.sOneSelected), ShadowToast.getTextOfLatestToast());
        note.setText("second");
        Journal.select(screen, "Save");
        // Saving again updates the day's single row instead of adding a second one.
        assertEquals(Collections.singletonList("second|1|null"),
                Journal.rows("SELECT notes, start_period, end_period FROM events WHERE event_date = ?", today));
    }

    @Test
    public void noteScreenKeepsUnsavedEditsWhenTheUserComesBack() {
        String day = Journal.day(-1);
        Journal.note(day, "saved", true, false);
        ActivityController<Act_Add_Note> controller = Journal.open(Act_Add_Note.class, day);
        Act_Add_Note screen = controller.get();
        ((EditText) screen.findViewById(R.id.etAddNote)).setText("edited");
        screen.findViewById(R.id.cbStartPeriod).performClick();

        // Leaving the screen and coming back must keep the typed text and the unticked box rather
        // than reload them from the database.
        controller.pause().stop().restart().resume();
        Journal.idle();
        assertEquals("edited", ((EditText) screen.findViewById(R.id.etAddNote)).getText().toString());
        assertFalse(((CheckBox) screen.findViewById(R.id.cbStartPeriod)).isChecked());
        Journal.select(screen, "Save");
        // Unticking start on a day saved with it clears start_period to NULL.
        assertEquals(Collections.singletonList("edited|null"),
                Journal.rows("SELECT notes, start_period FROM events WHERE event_date = ?", day));
    }

    @Test
    public void noteScreenSavesTodaysStartWithTextingOnAndNoPhoneNumber() {
        // An empty number with texting on must not stop the save, which still returns RESULT_OK
        // and stores the start.
        textTo("", "period_notification");
        Act_Add_Note screen = Journal.open(Act_Add_Note.class, Journal.day(0)).get();
        screen.findViewById(R.id.cbStartPeriod).performClick();
        Journal.select(screen, "Save");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Collections.singletonList("1"),
                Journal.rows("SELECT start_period FROM events WHERE event_date = ?", Journal.day(0)));
    }

    @Test
    public void symptomScreenSavesReopensReplacesAndTextsToday() {
        String day = Journal.day(-3);
        Act_Add_Symptom screen = Journal.open(Act_Add_Symptom.class, day).get();
        bar(screen, "Cramps").setProgress(2);
        bar(screen, "Acne").setProgress(3);
        Journal.select(screen, "Save");
        // Each bar's progress is stored as that symptom's severity.
        assertEquals("[Acne|3, Cramps|2]", symptoms(day));

        screen = Journal.open(Act_Add_Symptom.class, day).get();
        assertEquals(2, bar(screen, "Cramps").getProgress());
        assertEquals(3, bar(screen, "Acne").getProgress());
        bar(screen, "Cramps").setProgress(1);
        Journal.select(screen, "Save");
        // Reopening shows the saved severities; changing one replaces it in place, with no
        // duplicate rows.
        assertEquals("[Acne|3, Cramps|1]", symptoms(day));

        String empty = Journal.day(-4);
        // Saving with no bar moved creates no event row for that day.
        Journal.select(Journal.open(Act_Add_Symptom.class, empty).get(), "Save");
        assertEquals(0, Journal.rows("SELECT * FROM events WHERE event_date = ?", empty).size());

        textTo("5550000", "symptom_notification");
        screen = Journal.open(Act_Add_Symptom.class, Journal.day(0)).get();
        bar(screen, "Cramps").setProgress(1);
        bar(screen, "Headache").setProgress(3);
        Journal.select(screen, "Save");
        // A severity of 3 reads as "Bad Headache", while Cramps at 1 is sent by name alone.
        assertEquals("Here are my symptoms today: Cramps, Bad Headache." + COURTESY, lastText().getText());
    }

    @Test
    public void moodScreenSavesReopensReplacesAndTextsToday() {
        String day = Journal.day(-2);
        Act_Add_Mood screen = Journal.open(Act_Add_Mood.class, day).get();
        toggle(screen, "happy").performClick();
        toggle(screen, "sad").performClick();
        Journal.select(screen, "Save");
        assertEquals("[happy|1, sad|1]", moods(day));

        screen = Journal.open(Act_Add_Mood.class, day).get();
        assertTrue(toggle(screen, "happy").isChecked());
        assertTrue(toggle(screen, "sad").isChecked());
        assertFalse(toggle(screen, "calm").isChecked());
        toggle(screen, "sad").performClick();
        Journal.select(screen, "Save");
        // Unticking a saved mood keeps its row with 0 rather than deleting it.
        assertEquals("[happy|1, sad|0]", moods(day));

        String empty = Journal.day(-5);
        Journal.select(Journal.open(Act_Add_Mood.class, empty).get(), "Save");
        assertEquals(0, Journal.rows("SELECT * FROM events WHERE event_date = ?", empty).size());

        textTo("5550000", "mood_notification");
        screen = Journal.open(Act_Add_Mood.class, Journal.day(0)).get();
        toggle(screen, "calm").performClick();
        toggle(screen, "fatigued").performClick();
        Journal.select(screen, "Save");
        // Mood names are capitalised in the text, such as "calm" sent as "Calm".
        assertEquals("Here is how I feel today: Calm, Fatigued." + COURTESY, lastText().getText());
    }
}
