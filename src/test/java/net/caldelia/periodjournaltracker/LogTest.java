/*
 * Logs three days through the note, symptom and mood screens, then checks the log page of the main
 * menu. The check covers its list order, the row texts and the period, fertility and cycle figures
 * shown above the list. It then deletes a day through the long-press menu and its confirmation
 * dialog. Finally it checks that the calendar grid reloads once after the deletion and not again
 * on a later visit.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Symptom;
import net.caldelia.periodjournaltracker.Fragments.Act_Log;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls the row into view first, because the list only keeps child views for visible rows;
     * the adapter position is then mapped to a child index by subtracting the first visible
     * position.
     */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        Journal.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * A long press opens a dialog whose first item must be Delete; choosing it shows the
     * confirmation dialog, which is returned.
     */
    private static AlertDialog longPress(ListView list, int position) {
        row(list, position).performLongClick();
        Journal.idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        Journal.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logListsDaysNewestFirstAndDeletesADayWithItsEntries() {
        String start = Journal.day(-20);
        Journal.note(start, "begin", true, false);
        Journal.note(Journal.day(-16), "", false, true);
        Journal.note(Journal.day(-5), "headache", false, false);
        Act_Add_Symptom symptoms = Journal.open(Act_Add_Symptom.class, start).get();
        ((SeekBar) Journal.view(symptoms.getWindow().getDecorView(), "sbCramps")).setProgress(1);
        Journal.select(symptoms, "Save");
        Act_Add_Mood moods = Journal.open(Act_Add_Mood.class, start).get();
        Journal.view(moods.getWindow().getDecorView(), "tbsad").performClick();
        Journal.select(moods, "Save");

        Act_Main_Menu activity = Journal.launch().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        Act_Log log = (Act_Log) Journal.page(activity, 2);
        ListView list = log.getListView();
        // The symptom and mood saved on the start day add no rows, so only the three logged days
        // are listed.
        assertEquals(3, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals(new DateTime().minusDays(5).toString("MM-dd-yyyy"), text(newest, R.id.text1));
        assertEquals("headache", text(newest, R.id.text4));
        assertEquals("Period Ended", text(row(list, 1), R.id.text3));
        assertEquals("Period Started", text(row(list, 2), R.id.text2));
        assertEquals("begin", text(row(list, 2), R.id.text4));
        // 5 counts the days from the start 20 days ago through the end 16 days ago inclusive.
        assertEquals("5", text(log.getView(), R.id.tvPeriodLength));
        assertEquals("7", text(log.getView(), R.id.tvFertilityLength));
        assertEquals(String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength), text(log.getView(), R.id.tvCycleLength));

        AlertDialog confirm = longPress(list, 2);
        assertEquals(activity.getString(R.string.Delete_all_mood_symptoms_too), shadowOf(confirm).getMessage());
        // Cancelling leaves all three days in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Journal.idle();
        assertEquals(3, list.getAdapter().getCount());
        // Confirming deletes the day along with its symptom and mood rows; those tables were
        // filled only on that day, so both end up empty.
        longPress(list, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Journal.idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, Journal.rows("SELECT * FROM events WHERE event_date = ?", start).size());
        assertEquals(0, Journal.rows("SELECT * FROM eventsymptoms").size());
        assertEquals(0, Journal.rows("SELECT * FROM eventmoods").size());

        ListAdapter before = grid.getAdapter();
        Journal.page(activity, 1);
        ListAdapter reloaded = grid.getAdapter();
        // Coming back to the calendar after the delete builds a new grid adapter.
        assertNotSame(before, reloaded);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("activity", null));
        Journal.page(activity, 2);
        Journal.page(activity, 1);
        // A second visit with nothing changed keeps the same adapter.
        assertSame(reloaded, grid.getAdapter());
    }
}
