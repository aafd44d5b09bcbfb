/*
 * Shows one month as a grid of days and, for the day the user picks, fills the note, symptom and
 * mood panels. onResume rebuilds everything in a fixed order: the Handler is made first because
 * every later step posts Runnables to it, onNewIntent fills the month fields before the adapter is
 * built from them, and the grid is found before the adapter is attached. The loaders are posted to
 * that main-thread Handler, so they run only after the current lifecycle callback returns. The
 * action bar arrows step the month through refreshCalendar, which reuses the adapter made in
 * CreateCalendarDays. The selected day, kept as a "yyyy-MM-dd 00:00:00" string, is what the editor
 * screens receive.
 */
package net.caldelia.periodjournaltracker.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Note;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Symptom;
import net.caldelia.periodjournaltracker.Adp_Calendar;
import net.caldelia.periodjournaltracker.Adp_WeekDays;
import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;
import net.caldelia.periodjournaltracker.R_CalendarAdapter_Helper;
import net.caldelia.periodjournaltracker.R_CalendarView_Moods;
import net.caldelia.periodjournaltracker.R_CalendarView_Notes;
import net.caldelia.periodjournaltracker.R_CalendarView_Symptoms;

import org.joda.time.DateTime;

/**
 * Fragment holding the month grid. It listens for clicks on the editor fields and for changes on
 * the per-symptom seek bars.
 */
public class Act_Calendar extends Fragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * gridview holds the day cells of the month. gridview1 holds the weekday header row set in
     * setDaysInWeekAtTop.
     */
    private GridView gridview;
    private GridView gridview1;
    /**
     * Private and static, so every instance shares it. Within this class it is only compared in
     * setCurrentDay and cleared there.
     */
    private static String sActivity;
    /**
     * Any day inside the month being shown. Month stepping and the mapping from a tapped cell's
     * number to a full date both start from it.
     */
    private DateTime dtMonth;
    private Adp_Calendar adapter;
    private Handler handler;
    private Menu mnuTopMenuActionBar;
    /**
     * CAL_BACK is both the menu id of the back arrow and the request code for the note editor,
     * which onActivityResult checks.
     */
    private static final int CAL_BACK = 1;
    private static final int CAL_DATE = 2;
    private static final int CAL_FORWARD = 3;
    EditText etMood;
    EditText etSymptom;

    LinearLayout llMoods;
    LinearLayout llSymptoms;
    EditText etNotes;
    /**
     * Currentdatetime gives the month title in the menu. Startdatetime and Enddatetime are the
     * first and last day of the shown month as "yyyy-MM-dd 00:00:00", so characters 8 to 10 of
     * Enddatetime give the month length.
     */
    private DateTime Currentdatetime;
    private String Startdatetime;
    private String Enddatetime;
    /**
     * The chosen day. Null or empty makes onClick show the select-a-day toast instead of opening
     * an editor, and a non-null value makes onNewIntent keep that day's month.
     */
    public String sSelectedDate;
    private String symptom;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Made on the main thread, so every Runnable posted by the methods below runs on the UI
        // thread, in queue order.
        handler = new Handler();
        CalulateSharedPrefValues();
        Bundle args = getArguments();
        onNewIntent(args);
        SetupGridViews();
        SetupLinkstoGUI();
        CreateCalendarDays();
        // In Joda, "YYYY" is year of era, which gives the same digits as "yyyy" for current dates.
        SetNoteSymptomsMood(Currentdatetime.toString("YYYY-MM-dd 00:00:00"));
        // This is posted at the front of the queue, so the grid helper runs before the note,
        // symptom and mood loaders posted just above.
        process_days();
        // Runs at once, before any posted Runnable. The panels are reset here and then filled by
        // the loaders when they run.
        clearNoteSymptomMood();
        setCurrentDay();

    }


    /**
     * Each tap on a day cell loads that day's note, symptoms and moods into the cell's view and
     * records the day as sSelectedDate.
     */
    private void setupGridviewOnclickListener() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                TextView date = (TextView) v.findViewById(R.id.date);
                // Cells with empty text are padding before the first day of the month and are
                // ignored.
                if (date instanceof TextView && !date.getText().equals("")) {
                    gridview.requestFocusFromTouch();
                    int iDate = Integer.parseInt((String) date.getText());

                    // For a tapped "7", this gives the shown month's "yyyy-MM-07 00:00:00".
                    String sdatetime = dtMonth.withDayOfMonth(iDate).toString("yyyy-MM-dd 00:00:00");
                    setNote(sdatetime, v);
                    String item;
                    // Zero-pads single digits so the literal inside the pattern yields a two-digit
                    // day. Tapping "7" gives "07", so sSelectedDate matches the sdatetime format.
                    if (date.getText().length() == 1) {
                        item = "0"+date.getText();
                    } else {
                        item = (String) date.getText();
                    }

                    sSelectedDate = dtMonth.toString("yyyy-MM-"+item+" 00:00:00");
                    setSymptoms(sdatetime, v);
                    setMoods(sdatetime, v);

                }
            }
        });

    }


    /**
     * getView is only non-null after onCreateView, so this must run from onResume or later.
     */
    private void SetupGridViews() {
        gridview = (GridView) getView().findViewById(R.id.gridview);
        gridview1 = (GridView) getView().findViewById(R.id.gridview1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.act_calendar, container, false);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Joda reads this system property when it first builds its default zone provider, so it
        // has to be set before any DateTime is created.
        System.setProperty("org.joda.time.DateTimeZone.Provider",
                "net.caldelia.periodjournaltracker.FastDateTimeZoneProvider");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * The Runnable runs on the next pass of the main looper, after onResume finishes.
     */
    private void CalulateSharedPrefValues() {
        R_Calculate_Shared_Pref_Days calu = new R_Calculate_Shared_Pref_Days();
        calu.setcontext(getActivity());
        handler.post(calu);
    }

    private void SetNoteSymptomsMood(String sdatetime) {
        // Passes the whole window's decor view so the loaders can find the panels anywhere on
        // screen. The grid click passes only the tapped cell instead.
        setNote(sdatetime, getActivity().getWindow().getDecorView());
        setSymptoms(sdatetime, getActivity().getWindow().getDecorView());
        setMoods(sdatetime, getActivity().getWindow().getDecorView());

    }

    @SuppressLint("NewApi")
    private void setCurrentDay() {
        // The grid holds leading blank cells followed by the days. With 35 cells and a 31-day
        // month, t is 4, so day 10 sits at position 10 + 4 - 1 = 13.
        if (sSelectedDate != null) {// set current day
            int end = Integer.parseInt((String) Enddatetime.subSequence(8, 10));
            int c = gridview.getCount();
            int t = c - end;
            gridview.requestFocusFromTouch();

            int curDay = Integer.parseInt(sSelectedDate.substring(8, 10));
            // adj for absolute list positioning, not just within week
            int position = curDay + t - 1;
            gridview.setSelection(position);
            sActivity = null;
        } else {
            // if no day selected then reload the month of the argument's date
            Bundle args = getArguments();
            onNewIntent(args);
            CreateCalendarDays();
            process_days();
            SetNoteSymptomsMood(Currentdatetime.toString("YYYY-MM-dd 00:00:00"));
            clearNoteSymptomMood();
            if (!"Act_Main_Menu.java".equals(sActivity)) {
            }
            gridview.invalidate();
        }

    }

    /**
     * Builds a fresh adapter for Startdatetime to Enddatetime. refreshCalendar relies on this
     * adapter already existing.
     */
    private void CreateCalendarDays() {
        adapter = new Adp_Calendar(getActivity());
        adapter.setDates(Startdatetime, Enddatetime);
        gridview.setAdapter(adapter);
    }

    private void setDaysInWeekAtTop() {
        Adp_WeekDays adapter = new Adp_WeekDays(getActivity());
        gridview1.setFocusable(false);
        gridview1.setAdapter(adapter);

    }

    /**
     * setMoods, setSymptoms and setNote work alike: each builds a loader for one day, gives it the
     * context and the view to fill, and posts it behind earlier work.
     */
    private void setMoods(String datetime, View v) {
        R_CalendarView_Moods moods = new R_CalendarView_Moods();
        moods.setday(datetime);
        moods.setcontext(getActivity());
        moods.setView(v);
        handler.post(moods);

    }

    private void setSymptoms(String datetime, View v) {
        R_CalendarView_Symptoms symptoms = new R_CalendarView_Symptoms();
        symptoms.setday(datetime);
        symptoms.setcontext(getActivity());
        symptoms.setView(v);
        handler.post(symptoms);

    }

    private void setNote(String datetime, View v) {
        R_CalendarView_Notes notes = new R_CalendarView_Notes();
        notes.setday(datetime);
        notes.setcontext(getActivity());
        notes.setView(v);
        handler.post(notes);

    }

    private void process_days() {
        // Current time, handed to the helper along with the month bounds.
        DateTime dt = new DateTime();
        R_CalendarAdapter_Helper calhelp = new R_CalendarAdapter_Helper();
        calhelp.setvariables(getActivity(), Startdatetime, Enddatetime,
                adapter, dt);
        handler.postAtFrontOfQueue(calhelp);

    }

    /**
     * Hides the detail lists for symptoms and moods and shows the plain edit fields again. Month
     * changes call this so no panel keeps data from a day that is no longer shown.
     */
    private void clearNoteSymptomMood() {
        // clear notes

        ((EditText) getView().findViewById(R.id.etNotes)).setText(null);
        LinearLayout llSymptoms = (LinearLayout) getView().findViewById(
                R.id.llSymptoms);
        EditText etSymptoms = (EditText) getView()
                .findViewById(R.id.etSymptoms);

        LinearLayout llMoods = (LinearLayout) getView()
                .findViewById(R.id.llMoods);
        EditText etMoods = (EditText) getView().findViewById(R.id.etMoods);

        llSymptoms.setVisibility(View.GONE);
        etSymptoms.setVisibility(View.VISIBLE);
        llMoods.setVisibility(View.GONE);
        etMoods.setVisibility(View.VISIBLE);

    }

    /**
     * Wires the editor fields and lists to onClick. It then hides and disables the row and seek
     * bar for each symptom stored in the database. Each stored "value" must match layout ids named
     * "ll" + value and "sb" + value.
     */
    private void SetupLinkstoGUI() {

        etNotes = ((EditText) getView().findViewById(R.id.etNotes));
        etNotes.setOnClickListener(this);
        etMood = ((EditText) getView().findViewById(R.id.etMoods));
        etMood.setOnClickListener(this);
        etSymptom = ((EditText) getView().findViewById(R.id.etSymptoms));
        etSymptom.setOnClickListener(this);
        llMoods = ((LinearLayout) getView().findViewById(R.id.llMoods));
        llMoods.setOnClickListener(this);
        llSymptoms = ((LinearLayout) getView().findViewById(R.id.llSymptoms));
        llSymptoms.setOnClickListener(this);
        DbAdapter mDbHelper = new DbAdapter(getActivity());
        mDbHelper.open();

        Cursor cursor = mDbHelper.GetAllSymptoms();
        if (cursor != null) {
            // An empty cursor already reports after-last, so the body does not run. Otherwise
            // reading starts from the cursor's current row and moveToNext advances until the end.
            while (cursor.isAfterLast() == false) {
                if (cursor != null) {
                    String sSymptom = cursor.getString(cursor
                            .getColumnIndexOrThrow("value"));
                    String sLL = "ll" + sSymptom;
                    int resID = getResources().getIdentifier(sLL, "id",
                            getActivity().getPackageName());
                    String sSB = "sb" + sSymptom;
                    int resIDseekbar = getResources().getIdentifier(sSB, "id",
                            getActivity().getPackageName());

                    LinearLayout ll = (LinearLayout) getView().findViewById(
                            resID);
                    SeekBar sb = (SeekBar) getView().findViewById(resIDseekbar);
                    ll.setVisibility(View.INVISIBLE);
                    ll.setEnabled(false);
                    sb.setEnabled(false);
                    // Each bar reports back to this fragment, so moving it recolours its row in
                    // updatebackground.
                    sb.setOnSeekBarChangeListener(this);
                    sb.setVisibility(View.GONE);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            mDbHelper.close();
        }

    }

    /**
     * The start date must begin with yyyy-MM-dd. The end date's characters 8 to 10 give the
     * month's length. Joda's day of week, 1 for Monday through 7 for Sunday, is passed to the
     * adapter as Sunday = 0 to Saturday = 6, with that length.
     */
    public void refreshCalendar(String StartdateTime, String EnddateTime) {
        dtMonth = new DateTime(StartdateTime.subSequence(0, 10));
        Startdatetime = StartdateTime;
        Enddatetime = EnddateTime;
        int iEndDay = Integer.parseInt(EnddateTime.substring(8, 10));
        adapter.refreshDays(dtMonth.getDayOfWeek() % 7, iEndDay);
        R_CalendarAdapter_Helper calhelp = new R_CalendarAdapter_Helper();
        calhelp.setvariables(getActivity(), Startdatetime, Enddatetime,
                adapter, new DateTime());
        // Uses post rather than postAtFrontOfQueue, so the helper runs after work already queued.
        // adapter must come from an earlier CreateCalendarDays.
        handler.post(calhelp);

    }

    /**
     * Reads the arguments only when no day is selected. Otherwise it rebuilds the month around
     * sSelectedDate. In both cases the month end comes from withMaximumValue, so a leap-year
     * February ends on the 29th.
     */
    public void onNewIntent(Bundle args) {

        if (sSelectedDate != null) {
            dtMonth = new DateTime(sSelectedDate.subSequence(0, 10));
            Startdatetime = dtMonth.withDayOfMonth(1).toString(
                    "yyyy-MM-dd 00:00:00");
            Enddatetime = dtMonth.dayOfMonth().withMaximumValue()
                    .toString("yyyy-MM-dd 00:00:00");

            Currentdatetime = dtMonth;

        } else {
            // The arguments must then hold "date" starting with yyyy-MM-dd.
            String date = args.getString("date");

            dtMonth = new DateTime(date.subSequence(0, 10));

            // Makes the argument's day the selected day, so later calls keep this month.
            sSelectedDate = dtMonth.toString("yyyy-MM-dd 00:00:00");

            Startdatetime = dtMonth.withDayOfMonth(1).toString(
                    "yyyy-MM-dd 00:00:00");
            Enddatetime = dtMonth.dayOfMonth().withMaximumValue()
                    .toString("yyyy-MM-dd 00:00:00");

            Currentdatetime = dtMonth;
        }

    }

    /**
     * Opens the editor that matches the clicked view and passes sSelectedDate as "date". Only the
     * note editor is started for a result, under CAL_BACK, so onActivityResult can restore the
     * selected day.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {


            case R.id.llSymptoms:
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Symptom.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.etNotes:
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Note.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivityForResult(intent, CAL_BACK);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.etMoods:// detail mood button
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Mood.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);

                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.svMoods:// overall mood
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Mood.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llMoods:// detail mood button
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Mood.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.etSymptoms:// detail symptom button
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Symptom.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.svSymptoms:// overall symptom
                if (sSelectedDate != null && !sSelectedDate.isEmpty()) {
                    intent = new Intent(getActivity(), Act_Add_Symptom.class);
                    intent.putExtra("date", sSelectedDate);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.selectday),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Any progress change on a symptom bar recolours that symptom's row.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        this.updatebackground(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Drops the two-character prefix of the bar's resource name, so "sb<name>" becomes "<name>".
     * It then looks up the matching "ll" row and "sb" bar by name.
     */
    private void updatebackground(SeekBar seekBar, int progress) {
        symptom = getResources().getResourceEntryName(seekBar.getId());
        symptom = symptom.substring(2);
        String sLL = "ll" + symptom;
        int resID = getResources().getIdentifier(sLL, "id",
                getActivity().getPackageName());
        String sSB = "sb" + symptom;
        int resIDseekbar = getResources().getIdentifier(sSB, "id",
                getActivity().getPackageName());

        LinearLayout ll = (LinearLayout) getView().findViewById(resID);
        SeekBar sb = (SeekBar) getView().findViewById(resIDseekbar);

        // The colour value grows with the bar's progress, and progress 0 gives 0.
        ll.setBackgroundColor(sb.getProgress() * 11500 * 65536 + 0);
    }

    /**
     * The three items are added only once Currentdatetime is set. Item index 1 is the disabled
     * title that the arrow handlers retitle. Otherwise onResume runs to fill the date fields.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (Currentdatetime != null) {
            mnuTopMenuActionBar = menu;
            menu.add(Menu.NONE, CAL_BACK, Menu.NONE, "<<")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, CAL_DATE, Menu.NONE,
                    Currentdatetime.toString("MMM yyyy")).setEnabled(false)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, CAL_FORWARD, Menu.NONE, ">>")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            onResume();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // From a day in March, this gives a start of the 1st of February and an end of the day
            // before the 1st of March, so 28 or 29.
            case CAL_BACK:
                // make GUI show the PREviOUS MONTH
                mnuTopMenuActionBar.getItem(1).setTitle(
                        dtMonth.minusMonths(1).toString("MMM yyyy"));

                Startdatetime = dtMonth.minusMonths(1).withDayOfMonth(1)
                        .toString("yyyy-MM-dd 00:00:00");
                Enddatetime = dtMonth.withDayOfMonth(1).minusDays(1)
                        .toString("yyyy-MM-dd 00:00:00");
                clearNoteSymptomMood();
                // Clearing the selection makes the editors ask for a day until a new cell is
                // tapped. refreshCalendar then resets dtMonth from the new start.
                sSelectedDate = null;
                this.refreshCalendar(Startdatetime, Enddatetime);

                break;

            case CAL_FORWARD:
                mnuTopMenuActionBar.getItem(1).setTitle(
                        dtMonth.plusMonths(1).toString("MMM yyyy"));
                Startdatetime = dtMonth.plusMonths(1).withDayOfMonth(1)
                        .toString("yyyy-MM-dd 00:00:00");
                // The end is the day before the first of the month after next, which is the last
                // day of the next month.
                Enddatetime = dtMonth.plusMonths(2).withDayOfMonth(1)
                        .minusDays(1).toString("yyyy-MM-dd 00:00:00");
                clearNoteSymptomMood();
                sSelectedDate = null;
                this.refreshCalendar(Startdatetime, Enddatetime);
                break;
        }
        return true;
    }

    /**
     * Runs when the fragment's menu becomes visible. It sets the header row and the tap listener
     * each time. When the "activity" preference equals "Act_Log", it reruns onResume and clears
     * the key with commit, which writes synchronously, so the reload happens only once.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {

            setDaysInWeekAtTop();
            setupGridviewOnclickListener();
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            String activity = sp.getString("activity", null);
            if ("Act_Log".equals(activity)) {
                this.onResume();
                // clear sharedPreference variable
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("activity", null);
                editor.commit();
            }
            setCurrentDay();
        }
    }

    /**
     * Only results from the note editor, requested with CAL_BACK, are handled. For both OK and
     * cancel, the returned "date" extra becomes the selected day, so data must carry it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAL_BACK) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("date");
                Act_Calendar fragment = new Act_Calendar();
                Bundle args = new Bundle();
                args.putString("date", result);
                fragment.setArguments(args);
                sSelectedDate = result;

            }
            if (resultCode == Activity.RESULT_CANCELED) {
                String result = data.getStringExtra("date");
                sSelectedDate = result;
            }
        }
    }
}
