/*
 * Logs period starts and an end through the note screen, then reads the four cycle figures kept in
 * default preferences. With the cycle, period-length and fertility boxes off, saving leaves the
 * stored manual figures alone; once they are on, any later save recomputes them.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CycleFiguresTest {

    /**
     * Joins the four stored strings with spaces; a key that was never written shows as "null".
     */
    private static String figures(SharedPreferences prefs) {
        return prefs.getString("cycle_length", null) + " " + prefs.getString("period_length_number", null)
                + " " + prefs.getString("fertility_length", null) + " " + prefs.getString("luteal_length", null);
    }

    @Test
    public void savedNotesRecomputeCycleFiguresUnlessAutomaticBoxesAreOff() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Journal.app());
        prefs.edit().putBoolean("cycle", false).putBoolean("period_length", false).putBoolean("fertility", false)
                .putString("cycle_length", "31").putString("period_length_number", "4")
                .putString("fertility_length", "9").commit();
        Journal.note(Journal.day(-60), "", true, false);
        Journal.note(Journal.day(-55), "", false, true);
        Journal.note(Journal.day(-32), "", true, false);
        Journal.note(Journal.day(-2), "", true, false);
        assertEquals("31 4 9 14", figures(prefs));

        prefs.edit().putBoolean("cycle", true).putBoolean("period_length", true).putBoolean("fertility", true).commit();
        Journal.note(Journal.day(-1), "again", false, false);
        // 29 is the mean of the 28- and 30-day gaps between the three starts, and 6 counts the
        // days from the start at -60 through the end at -55 inclusive.
        assertEquals("29 6 7 14", figures(prefs));
    }
}
