package net.caldelia.periodjournaltracker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import net.caldelia.periodjournaltracker.Activity.Act_Add_Note;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

/** Test helper: runs the app's screens the way a user does and reads what they left behind. */
final class Journal {

    private Journal() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The day offset days from today, as the app stores it. */
    static String day(int offset) {
        return new DateTime().plusDays(offset).toString("yyyy-MM-dd 00:00:00");
    }

    /** Runs what the main looper holds, the next frame's layout included. */
    static void idle() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Opens the launcher activity through its launcher intent. */
    static ActivityController<Act_Main_Menu> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Act_Main_Menu> controller =
                Robolectric.buildActivity(Act_Main_Menu.class, launch).setup().visible();
        idle();
        return controller;
    }

    /** Swipes the main menu's pager to a page and returns the fragment shown there. */
    static Fragment page(Act_Main_Menu activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isMenuVisible()) {
                return fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, String date) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                new Intent(app(), screen).putExtra("date", date)).setup().visible();
        idle();
        return controller;
    }

    /** The items of the screen's action bar, overflow included. */
    static Menu menu(Activity activity) {
        Toolbar bar = (Toolbar) activity.getWindow().getDecorView()
                .findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu();
    }

    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Selects the bar item with this title, as a tap on it does. */
    static void select(Activity activity, String title) {
        Menu menu = menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(item.getTitle().toString())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + title + " in " + titles(activity));
    }

    /** Logs a day through the note screen. */
    static void note(String date, String text, boolean start, boolean end) {
        Act_Add_Note screen = open(Act_Add_Note.class, date).get();
        ((EditText) screen.findViewById(R.id.etAddNote)).setText(text);
        if (start) {
            screen.findViewById(R.id.cbStartPeriod).performClick();
        }
        if (end) {
            screen.findViewById(R.id.cbEndPeriod).performClick();
        }
        select(screen, "Save");
    }

    /**
     * On a manual 28-day cycle, once at 00:30 and once at 23:30, logs period starts 40, 29, 28 and
     * 10 days ago through the note screen, newest last, and runs check after each save with the
     * start's index; the real clock comes back afterwards.
     */
    static void logStartsAtBothHours(IntConsumer check) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("cycle", false)
                .putString("cycle_length", "28").commit();
        int[] ago = {40, 29, 28, 10};
        try {
            for (DateTime clock : new DateTime[] {new DateTime(2026, 3, 10, 0, 30), new DateTime(2026, 9, 10, 23, 30)}) {
                DateTimeUtils.setCurrentMillisFixed(clock.getMillis());
                for (int i = 0; i < ago.length; i++) {
                    note(day(-ago[i]), "", true, false);
                    try {
                        check.accept(i);
                    } catch (AssertionError e) {
                        throw new AssertionError(clock + ", start " + ago[i] + " days ago: " + e.getMessage(), e);
                    }
                }
            }
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    static View view(View root, String idName) {
        return root.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
    }

    /** Rows of a query on the app's database, each as its columns joined by "|". */
    static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app().getDatabasePath(DbAdapter.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
