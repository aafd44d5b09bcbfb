/*
 * Exercises the home screen of the main menu: the days-left counter and its colour and label, the
 * next fertile date, database connections across resumes, and the bar items that start other
 * screens or open a store page. Starts are logged through the note screen before launch, and the
 * launch reads them from the database. Each launch goes through the package's launcher intent.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import net.caldelia.periodjournaltracker.Activity.Act_About_Main;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;
import net.caldelia.periodjournaltracker.Settings.Act_Settings_Main;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The default cycle, as a fresh install has it; another test may have left a computed one. */
    @Before
    public void defaultCycle() {
        // Resets the cycle to 28 days, on which every expected count here is based.
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putString("cycle_length", "28").commit();
    }

    private static String text(Act_Main_Menu activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsDaysLeftAndNextFertileDate() {
        Journal.note(Journal.day(-10), "", true, false);
        Act_Main_Menu activity = Journal.launch().get();

        // A start 10 days ago on a 28-day cycle leaves 28 - 10 = 18 days.
        assertEquals("18", text(activity, R.id.tvDaysLeftNum));
        assertEquals(activity.getString(R.string.tvDaysLeft), text(activity, R.id.tvDaysLeft));
        // The expected fertile date is the start plus 29 - back days; with iLutealLength at 14,
        // back is 20 and the date falls 9 days after the start, one day ago.
        int back = 7 + R_Calculate_Shared_Pref_Days.iLutealLength - 1;
        assertEquals(new DateTime().minusDays(10).plusDays(29 - back).toString("MMM-dd"),
                text(activity, R.id.tvNextFertileNum));
    }

    /** Home, the calendar and the log open the database on each resume; coming back leaves no more open. */
    @Test
    public void comingBackToTheAppLeavesNoFurtherConnectionOpen() {
        List<SQLiteDatabase> opened = new ArrayList<>();
        // sActiveDatabases is SQLiteDatabase's static weak registry of opened databases; the
        // subclass swapped in records every database put into it.
        WeakHashMap<SQLiteDatabase, Object> active = ReflectionHelpers.getStaticField(SQLiteDatabase.class, "sActiveDatabases");
        ReflectionHelpers.setStaticField(SQLiteDatabase.class, "sActiveDatabases", new WeakHashMap<SQLiteDatabase, Object>() {
            @Override
            public Object put(SQLiteDatabase database, Object value) {
                opened.add(database);
                return super.put(database, value);
            }
        });
        try {
            ActivityController<Act_Main_Menu> controller = Journal.launch();
            // Showing the calendar page first puts its connection in the baseline count.
            Journal.page(controller.get(), 1);
            long open = opened.stream().filter(SQLiteDatabase::isOpen).count();
            // Three round trips make one leaked connection per resume show up as a larger count.
            for (int i = 0; i < 3; i++) {
                controller.pause().stop().restart().resume();
                Journal.idle();
            }
            assertEquals(open, opened.stream().filter(SQLiteDatabase::isOpen).count());
        } finally {
            // Puts the real registry back so later tests use it.
            ReflectionHelpers.setStaticField(SQLiteDatabase.class, "sActiveDatabases", active);
        }
    }

    /** Starts 40, 29, 28 and 10 days ago on a 28-day cycle, at 00:30 and at 23:30. */
    @Test
    public void homeCountsWholeDaysLeftAndLateInRedWhateverTheHour() {
        // Expected counts for the starts logged 40, 29, 28 and 10 days ago: 40 - 28 = 12 and 29 -
        // 28 = 1 days late, 0 on the due day, and 18 left.
        String[] shown = {"12", "1", "0", "18"};
        Journal.logStartsAtBothHours(i -> {
            Act_Main_Menu activity = Journal.launch().get();
            TextView days = (TextView) activity.findViewById(R.id.tvDaysLeftNum);
            // Only the first two starts are past the 28-day cycle; a start exactly 28 days ago
            // shows 0 and is not late.
            boolean late = i < 2;
            assertEquals(shown[i], days.getText().toString());
            assertEquals(late ? Color.RED : Color.BLACK, days.getCurrentTextColor());
            assertEquals(activity.getString(late ? R.string.tvDaysLeftText : R.string.tvDaysLeft),
                    text(activity, R.id.tvDaysLeft));
            if (late) {
                // When late, the trailing days label is hidden.
                assertEquals(View.GONE, activity.findViewById(R.id.tvDays).getVisibility());
            }
        });
    }

    @Test
    public void homeMenuOpensMoodAboutSettingsAndRates() {
        Act_Main_Menu activity = Journal.launch().get();
        ShadowActivity shadow = shadowOf(activity);

        Journal.select(activity, "How do you feel");
        Intent mood = shadow.getNextStartedActivity();
        assertEquals(Act_Add_Mood.class.getName(), mood.getComponent().getClassName());
        // The mood screen gets today's date as yyyy-MM-dd, without the time part that Journal.day
        // adds.
        assertEquals(new DateTime().toString("yyyy-MM-dd"), mood.getStringExtra("date"));
        Journal.select(activity, "About");
        assertEquals(Act_About_Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Journal.select(activity, "Settings");
        assertEquals(Act_Settings_Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // From here on, starting an activity that nothing resolves fails, so Rate falls back to
        // the toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        Journal.select(activity, "Rate");
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadow.getNextStartedActivity());

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // First only an https viewer exists and Rate opens https; once a market viewer is added
        // too, Rate opens market, the store scheme taking precedence when both resolve.
        for (String scheme : new String[] {"https", "market"}) {
            ComponentName viewer = new ComponentName("viewer." + scheme, "viewer.Main");
            packages.addActivityIfNotPresent(viewer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            packages.addIntentFilterForActivity(viewer, filter);
            Journal.select(activity, "Rate");
            assertEquals(scheme, shadow.getNextStartedActivity().getData().getScheme());
        }
    }
}
