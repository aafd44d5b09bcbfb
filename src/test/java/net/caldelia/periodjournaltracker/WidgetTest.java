/*
 * Checks the home-screen widget drawn by Act_Widget_Main. It should show the days left in the
 * cycle and redraw when a period start is saved. Tapping it opens the main menu activity, and once
 * the cycle is overdue it counts the days late in red on a full bar. Each test first resets
 * cycle_length to "28" so its numbers follow from a 28-day cycle.
 */
package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;
import net.caldelia.periodjournaltracker.Widget.Act_Widget_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** The default cycle, as a fresh install has it; another test may have left a computed one. */
    @Before
    public void defaultCycle() {
        PreferenceManager.getDefaultSharedPreferences(Journal.app()).edit().putString("cycle_length", "28").commit();
    }

    /**
     * Places widgets and reads back their drawn views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Journal.app()));

    private static String text(View widget) {
        return ((TextView) widget.findViewById(R.id.tv_act_widget_text)).getText().toString();
    }

    @Test
    public void placedWidgetShowsDaysLeftRefreshesOnSaveAndOpensTheApp() {
        int id = widgets.createWidget(Act_Widget_Main.class, R.layout.act_widget);
        // With no start logged, the text is empty.
        assertEquals("", text(widgets.getViewFor(id)));

        Journal.note(Journal.day(-10), "", true, false);
        // The view is fetched again after the save, so it reflects the redraw the save caused.
        View widget = widgets.getViewFor(id);
        // A start 10 days ago on a 28-day cycle leaves 28 - 10 = 18 days.
        assertEquals("18", text(widget));
        ProgressBar bar = (ProgressBar) widget.findViewById(R.id.progressBarToday);
        // The bar's max is 29, the cycle length plus one, and its progress equals the days left.
        assertEquals(29, bar.getMax());
        assertEquals(18, bar.getProgress());

        // The whole layout is the tap target, not just the text.
        widget.findViewById(R.id.llWigMain).performClick();
        assertEquals(Act_Main_Menu.class.getName(),
                shadowOf(Journal.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts 40, 29, 28 and 10 days ago on a 28-day cycle, at 00:30 and at 23:30. */
    @Test
    public void widgetCountsWholeDaysLateInRedOnAFullBarAndTurnsBackOnTime() {
        int id = widgets.createWidget(Act_Widget_Main.class, R.layout.act_widget);
        // Expected texts for each start: 40 - 28 gives "+12", 29 - 28 gives "+1", 28 - 28 gives
        // "0", and 28 - 10 gives "18".
        String[] shown = {"+12", "+1", "0", "18"};
        // Each expectation must hold for both the 00:30 and 23:30 start, so the count goes by
        // whole days.
        Journal.logStartsAtBothHours(i -> {
            View widget = widgets.getViewFor(id);
            // Only the first two are late; the due day, "0", stays black.
            boolean late = i < 2;
            assertEquals(shown[i], text(widget));
            assertEquals(late ? Color.RED : Color.BLACK,
                    ((TextView) widget.findViewById(R.id.tv_act_widget_text)).getCurrentTextColor());
            ProgressBar bar = (ProgressBar) widget.findViewById(R.id.progressBarToday);
            assertEquals(29, bar.getMax());
            // A late bar is pinned at its max of 29; otherwise progress is the shown number, so 0
            // on the due day.
            assertEquals(late ? 29 : Integer.parseInt(shown[i]), bar.getProgress());
        });
    }
}
