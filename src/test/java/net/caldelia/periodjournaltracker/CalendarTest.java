/*
 * Robolectric tests of the calendar page. Setup fixes the clock and sets a 28-day cycle and a
 * 5-day period in preferences. It logs a period start and end, saves a symptom on April 20 and a
 * mood on April 22 through their own screens, then launches the app and takes the calendar page
 * and its day grid. Helpers find a day's cell by its number in the adapter and read its
 * background, markers and bold text, or tap it. The tests cover the month grid and its markers
 * across three months, the entries panel for a tapped day, and the day the calendar returns to
 * after the note screen.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Note;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Symptom;
import net.caldelia.periodjournaltracker.Fragments.Act_Calendar;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The calendar page on 2026-04-15, with April 6 to 9 logged as a period of a 28-day cycle. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private ActivityController<Act_Main_Menu> controller;
    private Act_Main_Menu activity;
    private Act_Calendar calendar;
    private GridView grid;

    @Before
    public void logAprilAndOpenCalendar() {
        // April 15 2026 at 10:30 is fixed as now, so today's cell and all predictions are stable.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 4, 15, 10, 30).getMillis());
        // The two flags are off and the numbers are set; the markers expected below follow a
        // 28-day cycle and a 5-day predicted period.
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putBoolean("cycle", false)
                .putString("cycle_length", "28").putBoolean("period_length", false)
                .putString("period_length_number", "5").commit();
        // The two flags mark the period's first and last day: it starts April 6 and ends April 9.
        Journal.note("2026-04-06 00:00:00", "first day", true, false);
        Journal.note("2026-04-09 00:00:00", "", false, true);
        Act_Add_Symptom symptoms = Journal.open(Act_Add_Symptom.class, "2026-04-20 00:00:00").get();
        ((SeekBar) Journal.view(symptoms.getWindow().getDecorView(), "sbCramps")).setProgress(2);
        Journal.select(symptoms, "Save");
        Act_Add_Mood moods = Journal.open(Act_Add_Mood.class, "2026-04-22 00:00:00").get();
        Journal.view(moods.getWindow().getDecorView(), "tbhappy").performClick();
        Journal.select(moods, "Save");

        controller = Journal.launch();
        activity = controller.get();
        // Page 1 is the calendar, matching the pager's order.
        calendar = (Act_Calendar) Journal.page(activity, 1);
        grid = (GridView) activity.findViewById(R.id.gridview);
    }

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private View cell(int day) {
        Journal.idle();
        Adp_Calendar days = (Adp_Calendar) grid.getAdapter();
        for (int position = 0; position < days.getCount(); position++) {
            // The days array holds blank strings for the empty leading cells, so a day is found by
            // its number text rather than by offset.
            if (String.valueOf(day).equals(days.days[position])) {
                // The grid's children are only the laid-out rows, so the adapter position is
                // shifted by the first visible one.
                return grid.getChildAt(position - grid.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no day " + day);
    }

    private int background(int day) {
        // The shadow reports which drawable resource the background was created from.
        return shadowOf(cell(day).getBackground()).getCreatedFromResId();
    }

    private boolean marked(int day, int marker) {
        return cell(day).findViewById(marker).getVisibility() == View.VISIBLE;
    }

    /** The day numbers drawn in bold. */
    private List<String> boldDays() {
        Journal.idle();
        List<String> bold = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView day = (TextView) grid.getChildAt(i).findViewById(R.id.date);
            // A null typeface means default text and counts as not bold.
            if (day.getTypeface() != null && day.getTypeface().getStyle() == Typeface.BOLD) {
                bold.add(day.getText().toString());
            }
        }
        return bold;
    }

    private void tap(int day) {
        View cell = cell(day);
        // The click goes through the grid's item click listener, as a real tap would.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        Journal.idle();
    }

    private String selectDayToast(int field) {
        // Resetting first means an older toast cannot be mistaken for this click's.
        ShadowToast.reset();
        activity.findViewById(field).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void monthGridShowsMarkersAndStepsMonths() {
        GridView header = (GridView) activity.findViewById(R.id.gridview1);
        // The header grid has seven weekday cells, starting with Sunday.
        assertEquals(7, header.getAdapter().getCount());
        assertEquals("Sun", ((TextView) header.getAdapter().getView(0, null, header).findViewById(R.id.date)).getText());
        // Menu item 1 carries the month title.
        assertEquals("Apr 2026", Journal.menu(activity).getItem(1).getTitle());
        Adp_Calendar days = (Adp_Calendar) grid.getAdapter();
        // April 2026 starts on a Wednesday, so three blank cells plus 30 days give 33, and day 1
        // sits at index 3.
        assertEquals(33, days.getCount());
        assertEquals("", days.days[2]);
        assertEquals("1", days.days[3]);

        for (int day = 6; day <= 9; day++) {
            assertEquals(R.drawable.cal_item_real_period_background, background(day));
        }
        // A 5-day period counted from April 6 predicts days up to April 10, one past the logged
        // end, so 10 gets the predicted background and 11 is plain.
        assertEquals(R.drawable.cal_item_next_period_background, background(10));
        assertEquals(R.drawable.cal_item_background, background(11));
        // The expected ovulation day is the next start (6 + 28 = 34) minus the luteal length.
        int ovulation = 6 + 28 - R_Calculate_Shared_Pref_Days.iLutealLength;
        assertTrue(marked(ovulation, R.id.tvOvulation));
        // The fertile marks run from April 16 to 22 and stop at 23.
        assertTrue(marked(16, R.id.tvFertile) && marked(22, R.id.tvFertile) && !marked(23, R.id.tvFertile));
        // Note markers appear on days with a note, symptom or mood entry: 6, 20 and 22.
        assertTrue(marked(6, R.id.tvNote) && marked(20, R.id.tvNote) && marked(22, R.id.tvNote));
        assertTrue(!marked(19, R.id.tvNote) && !marked(12, R.id.tvOvulation));
        TextView today = (TextView) cell(15).findViewById(R.id.date);
        // Today is drawn red and bold; other days are black, and only 15 is bold.
        assertEquals(Color.RED, today.getCurrentTextColor());
        assertEquals(Arrays.asList("15"), boldDays());
        assertEquals(Color.BLACK, ((TextView) cell(14).findViewById(R.id.date)).getCurrentTextColor());

        // The "<<" menu item steps back one month.
        Journal.select(activity, "<<");
        assertEquals("Mar 2026", Journal.menu(activity).getItem(1).getTitle());
        // March 2026 starts on a Sunday, so there are no leading blanks and 31 cells.
        assertEquals("1", ((Adp_Calendar) grid.getAdapter()).days[0]);
        assertEquals(31, grid.getAdapter().getCount());
        // April's period, notes and fertile days do not appear on March's same-numbered days, and
        // March 15 is not highlighted.
        assertEquals(R.drawable.cal_item_background, background(6));
        assertTrue(!marked(6, R.id.tvNote) && !marked(16, R.id.tvFertile));
        assertEquals(Color.BLACK, ((TextView) cell(15).findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(Arrays.asList(), boldDays());

        // Two steps forward from March reach May.
        Journal.select(activity, ">>");
        Journal.select(activity, ">>");
        assertEquals("May 2026", Journal.menu(activity).getItem(1).getTitle());
        // May 2026 starts on a Friday, so index 4 is still blank.
        assertEquals("", ((Adp_Calendar) grid.getAdapter()).days[4]);
        // The predicted next period is April 6 plus 28 days, May 4, lasting 5 days to May 8.
        for (int day = 4; day <= 8; day++) {
            assertEquals(R.drawable.cal_item_next_period_background, background(day));
        }
        assertEquals(R.drawable.cal_item_background, background(9));
        // April 16 plus 28 is May 14 for fertility, and April's ovulation day plus 28 minus
        // April's 30 days gives May's ovulation day.
        assertTrue(marked(14, R.id.tvFertile) && marked(ovulation + 28 - 30, R.id.tvOvulation));
    }

    /** A period from March 29 to 30 marks neither the first days of March nor April 30. */
    @Test
    public void periodAtAMonthsEndMarksOnlyItsOwnDays() {
        // A two-day period at the end of March.
        Journal.note("2026-03-29 00:00:00", "", true, false);
        Journal.note("2026-03-30 00:00:00", "", false, true);
        Journal.select(activity, "<<");
        assertEquals(R.drawable.cal_item_real_period_background, background(29));
        assertEquals(R.drawable.cal_item_real_period_background, background(30));
        // Days 1 and 2 stay plain, so the marking does not wrap into the month's start.
        assertEquals(R.drawable.cal_item_background, background(1));
        assertEquals(R.drawable.cal_item_background, background(2));

        Journal.select(activity, ">>");
        // Back in April, day 9 keeps its marker from setup, while March 30's entry leaves nothing
        // on April 30.
        assertTrue(marked(9, R.id.tvNote) && !marked(30, R.id.tvNote));
    }

    @Test
    public void tappedDayShowsItsEntriesAndOpensTheirScreens() {
        EditText notes = (EditText) activity.findViewById(R.id.etNotes);
        View symptoms = activity.findViewById(R.id.llSymptoms);
        View moods = activity.findViewById(R.id.llMoods);
        // April 20 has only the symptom entry, so only the symptom panel shows.
        tap(20);
        assertEquals("", notes.getText().toString());
        assertEquals(View.VISIBLE, symptoms.getVisibility());
        View cramps = Journal.view(symptoms, "llCramps");
        assertEquals(View.VISIBLE, cramps.getVisibility());
        // The expected colour is built from the level 2 saved in setup.
        assertEquals(2 * 11500 * 65536, ((ColorDrawable) cramps.getBackground()).getColor());
        assertEquals(View.GONE, Journal.view(symptoms, "llAcne").getVisibility());
        assertEquals(View.GONE, moods.getVisibility());

        // April 22 has only the mood, so the symptom panel and its rows are hidden.
        tap(22);
        assertEquals(View.GONE, symptoms.getVisibility());
        assertEquals(View.GONE, cramps.getVisibility());
        assertEquals(View.VISIBLE, moods.getVisibility());
        assertEquals(View.VISIBLE, Journal.view(moods, "llhappy").getVisibility());
        assertEquals(View.GONE, Journal.view(moods, "llsad").getVisibility());

        // Day 6 shows its note and no mood panel.
        tap(6);
        assertEquals("first day", notes.getText().toString());
        assertEquals(View.GONE, moods.getVisibility());

        ShadowActivity shadow = shadowOf(activity);
        // Fields and screens pair by index: both symptom fields open the symptom screen, and both
        // mood fields the mood screen.
        int[] fields = {R.id.etNotes, R.id.etSymptoms, R.id.llSymptoms, R.id.etMoods, R.id.llMoods};
        Class<?>[] screens = {Act_Add_Note.class, Act_Add_Symptom.class, Act_Add_Symptom.class,
                Act_Add_Mood.class, Act_Add_Mood.class};
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(fields[i]).performClick();
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Each screen receives the selected day in the "date" extra.
            assertEquals("2026-04-06 00:00:00", opened.getStringExtra("date"));
        }

        // After a month change no day is selected, so every field only shows a toast.
        Journal.select(activity, ">>");
        for (int field : fields) {
            assertEquals("Select a day first", selectDayToast(field));
        }
        // None of the clicks after the month change started a screen.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void calendarComesBackOnTheDayTheNoteScreenReports() {
        // Selects a day other than the one the note screen will report back.
        tap(22);
        activity.findViewById(R.id.etNotes).performClick();
        Intent noteScreen = shadowOf(activity).getNextStartedActivity();
        // Pausing before the result and resuming after it follows the lifecycle of returning from
        // another screen.
        controller.pause();
        // The result names April 6, not the tapped April 22.
        shadowOf(activity).receiveResult(noteScreen, Activity.RESULT_OK,
                new Intent().putExtra("date", "2026-04-06 00:00:00"));
        controller.resume();
        Journal.idle();

        assertEquals("first day", ((EditText) activity.findViewById(R.id.etNotes)).getText().toString());
        // The calendar adopts the reported day as its selection and shows that day's note.
        assertEquals("2026-04-06 00:00:00", calendar.sSelectedDate);
        // Stepping away and back rebuilds the grid; today stays red and the selected day 6 is
        // black.
        Journal.select(activity, "<<");
        Journal.select(activity, ">>");
        assertEquals(Color.RED, ((TextView) cell(15).findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) cell(6).findViewById(R.id.date)).getCurrentTextColor());
    }
}
