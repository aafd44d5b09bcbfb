/*
 * Checks what a first launch of the main menu activity sets up under Robolectric: a three-page
 * pager with fixed titles and fragment types, seeded symptom and mood rows, one repeating alarm,
 * and a change-log dialog. The dialog must appear on the first launch and not on a launch after it
 * is dismissed. Rows come back as strings with columns joined by "|", as the expected
 * "Cramps|Cramps" shows.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.Arrays;

import net.caldelia.periodjournaltracker.Fragments.Act_Calendar;
import net.caldelia.periodjournaltracker.Fragments.Act_Log;
import net.caldelia.periodjournaltracker.Fragments.Act_Main;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsThreePagesSeedsListsArmsAlarmAndShowsChangeLogOnce() {
        Act_Main_Menu activity = Journal.launch().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Titles are compared in page order, so swapping pages fails here even when the count is
        // right.
        assertEquals(Arrays.asList("Home", "Calendar", "Log"), Arrays.asList(
                pager.getAdapter().getPageTitle(0).toString(), pager.getAdapter().getPageTitle(1).toString(),
                pager.getAdapter().getPageTitle(2).toString()));
        assertTrue(Journal.page(activity, 0) instanceof Act_Main);
        assertTrue(Journal.page(activity, 1) instanceof Act_Calendar);
        assertTrue(Journal.page(activity, 2) instanceof Act_Log);

        assertEquals(6, Journal.rows("SELECT name, value FROM symptoms").size());
        assertTrue(Journal.rows("SELECT name, value FROM symptoms").contains("Cramps|Cramps"));
        assertEquals(8, Journal.rows("SELECT name, value FROM moods").size());
        // Name and value can differ, here only in case, so both columns are checked.
        assertEquals("Fatigued|fatigued", Journal.rows("SELECT name, value FROM moods WHERE _id = 8").get(0));
        // The link table starts empty, since no entry has been saved yet.
        assertEquals(0, Journal.rows("SELECT * FROM eventmoods").size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The interval is INTERVAL_DAY, so the one alarm repeats daily rather than firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());

        AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changeLog.isShowing());
        assertTrue(((TextView) changeLog.findViewById(android.R.id.message)).getText().length() > 0);
        changeLog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's queued work finish before the relaunch reads it.
        Journal.idle();
        // Clearing the recorded dialog means a null on the next check proves the second launch
        // showed none.
        ShadowAlertDialog.reset();
        Journal.launch();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
