/*
 * Lets the user rate symptoms for one day with seek bars and saves the ratings as event-symptom
 * rows. onCreate reads preferences, attaches a listener to each symptom's seek bar, takes the day
 * from the "date" extra, and then loads any stored symptom rows for that day into the bars. Every
 * bar change recolours its row layout and records the severity in two insertion-ordered maps, one
 * keyed by symptom value and one by the bar's tag. On Save, those maps drive an optional SMS
 * summary and the insert or replace of the day's rows.
 */
package net.caldelia.periodjournaltracker.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.LinkedHashMap;
import java.util.Map;

import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Send_Text;

import org.joda.time.DateTime;

public class Act_Add_Symptom extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener {

    // menu item ID's
    private static final int DATE_ID = Menu.FIRST;
    private static final int SAVE_ID = Menu.FIRST + 1;
    private DateTime Currentdatetime;
    private Boolean bTexting_Enabled;
    private Boolean bSymptomNotification;
    private String sPhone_Number;


    // record being created or updated
    // variable for determining which calling update or insert
    private boolean recordNew = true;
    private int i = 1;
    private int eventRecordCount = 0;
    private int eventSymptomsRecordCount = 0;
    DbAdapter mDbHelper = new DbAdapter(this);

    /**
     * Severity per symptom, keyed by the suffix after "sb" in the bar's id. Only bars whose
     * progress has changed appear here, in the order they were first changed. Save writes one row
     * per entry.
     */
    Map<String, Integer> hmSymptomsValue = new LinkedHashMap<String, Integer>();
    /**
     * The same severities keyed by the bar's tag text; only the SMS wording reads this map.
     */
    Map<String, Integer> hmSymptomsName = new LinkedHashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_add_symptom);
        GetSharedPreferences();
        SetupControls();
        SetActionBarTitle();
        // Must run before the queries below, because it sets Currentdatetime, which they format.
        onNewIntent(getIntent());
        mDbHelper.open();
        // The key is the chosen day at a fixed 00:00:00 time, the same form Save uses when it
        // creates the event row.
        Cursor cur1 = mDbHelper.checkEventsforAnyrecordsonthatday(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
        if (cur1 != null) {
            eventRecordCount = cur1.getCount();
            if (eventRecordCount >= 1) {
                // An event row alone does not switch to update mode; the record counts as old only
                // when this second query also returns rows for the day.
                Cursor cur = mDbHelper.checkifrecordonday(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
                int iRecordCount = cur.getCount();
                cur.close();
                if (iRecordCount > 0) {
                    recordNew = false;
                    // close() shuts the connection opened last, so this one closes before
                    // loadOldRecord opens its own.
                    mDbHelper.close();
                    // Runs after SetupControls, so the listener is already attached. setProgress
                    // on each loaded bar fires onProgressChanged, which fills both maps with the
                    // stored severities; a stored 0 leaves a bar unchanged and out of the maps.
                    loadOldRecord(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
                }
            }
            cur1.close();
        }
        mDbHelper.close();

    }

	private void GetandSetHashMap(){
		Cursor cur = mDbHelper.GetAllSymptoms();
		while(!cur.isAfterLast())
		{
			String sSymtomsName = cur.getString(cur.getColumnIndexOrThrow("value"));
			hmSymptomsValue.put(sSymtomsName, 0);
		}
	}

    /**
     * Defaults: texting off, symptom notification on, and an empty phone number when no preference
     * is saved.
     */
    private void GetSharedPreferences() {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sPhone_Number = sPrefs.getString("phone_number", "");
        bTexting_Enabled = sPrefs.getBoolean("texting", false);
        bSymptomNotification = sPrefs.getBoolean("symptom_notification", true);
    }

    /**
     * Finds the bar for each symptom row by building the id name "sb" plus the row's value, then
     * registers this activity as its listener. The layout needs one such bar for every symptom in
     * the table.
     */
    private void SetupControls() {

        DbAdapter mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        Cursor cur1 = mDbHelper.GetAllSymptoms();
        while (!cur1.isAfterLast()) {
            if (cur1 != null) {
                String sSymptom = cur1.getString(cur1.getColumnIndexOrThrow("value"));
                String sSB = "sb" + sSymptom;

                int resIDseekbar = getResources().getIdentifier(sSB, "id", getPackageName());
                SeekBar sb = (SeekBar) findViewById(resIDseekbar);
                sb.setOnSeekBarChangeListener(this);
                cur1.moveToNext();
            }

        }

        cur1.close();
        mDbHelper.close();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The extra must be present and begin with a yyyy-MM-dd date. Only its first ten
        // characters are parsed, so any time part is dropped.
        String date = intent.getStringExtra("date");
        Currentdatetime = new DateTime(date.subSequence(0, 10));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Show current date as a disabled menu item
        menu.add(Menu.NONE, DATE_ID, Menu.NONE,
                Currentdatetime.toString("MMM-dd-yy")).setEnabled(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, SAVE_ID, 0, getString(R.string.Save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    // Reaction to the menu selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        DbAdapter mDbHelper = new DbAdapter(this);
        mDbHelper.open();

        switch (item.getItemId()) {

            case SAVE_ID:

                long id;
                // Finds the highest entered severity. On ties the earlier entry wins, since only a
                // strictly greater value replaces it. A new record with no entry, or a highest
                // value of 0, is not written.
                Map.Entry<String, Integer> maxEntry = null;
                for (Map.Entry<String, Integer> entry : hmSymptomsValue.entrySet()) {
                    if (maxEntry == null || entry.getValue() > maxEntry.getValue()) {
                        maxEntry = entry;
                    }
                }

                String record_today = Currentdatetime.toString("yyyy-MM-dd");
                String today = new DateTime().toString("yyyy-MM-dd");

                // A text goes out only when texting and symptom notifications are both enabled and
                // the record is for today's date.
                if (bTexting_Enabled && bSymptomNotification && record_today.equals(today)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.here_are_my_symptoms_today));
                    for (Map.Entry<String, Integer> entry : hmSymptomsName.entrySet()) {
                        int iSeverity = entry.getValue();
                        String sSymptom = entry.getKey();
                        // Severity 0 is skipped, and 3 or more adds the Bad word before the name.
                        // Example: A at 3 and B at 1 gives the greeting, then space, Bad, space,
                        // A, comma, then space, B, comma.
                        if (iSeverity >= 1) {
                            if (iSeverity >= 3) {
                                sb.append(getString(R.string.space));
                                sb.append(getString(R.string.Bad));
                                sb.append(getString(R.string.space));
                                sb.append(sSymptom);
                                sb.append(getString(R.string.comma));
                            } else {
                                sb.append(getString(R.string.space));
                                sb.append(sSymptom);
                                sb.append(getString(R.string.comma));
                            }
                        }
                    }

                    // If nothing was appended, the text equals the bare greeting and no SMS is
                    // sent. Otherwise the final character is removed to drop the trailing
                    // separator, and the period and courtesy line are added.
                    if (!sb.toString().equals(getString(R.string.here_are_my_symptoms_today))) {
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append(getString(R.string.period));
                        sb.append(getString(R.string.space));
                        sb.append(getString(R.string.Courtesy_of_Period_Journal));
                        R_Send_Text.sendSMS(sPhone_Number, sb.toString(), getBaseContext());
                    }

                }

                if (recordNew) {

                    if (maxEntry != null && maxEntry.getValue() > 0) {
                        // An event row already present for the day is reused by its _id. Otherwise
                        // a new event row is inserted and its returned id is used, so both
                        // branches attach every map entry to one event.
                        Cursor cur2 = mDbHelper.checkEventsforAnyrecordsonthatday(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
                        if (cur2 != null) {
                            if (cur2.getCount() >= 1) {
                                id = cur2.getLong(cur2.getColumnIndexOrThrow("_id"));
                                for (Map.Entry<String, Integer> entry : hmSymptomsValue.entrySet()) {
                                    int iSeverity = entry.getValue();
                                    String sSymptom = entry.getKey();
                                    mDbHelper.inserteventsymtoms(id, sSymptom, iSeverity);
                                }
                            } else {
                                id = mDbHelper.inserteventReturnLastID(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
                                for (Map.Entry<String, Integer> entry : hmSymptomsValue.entrySet()) {
                                    int iSeverity = entry.getValue();
                                    String sSymptom = entry.getKey();
                                    mDbHelper.inserteventsymtoms(id, sSymptom, iSeverity);
                                }
                            }
                        }
                        cur2.close();
                    } else {
                        finish();
                    }
                } else {
                    // Update path: all symptom rows for the day are deleted first, then each map
                    // entry is reinserted under the day's event id. Only bars present in the map,
                    // whether changed by the user or loaded above, get rows back.
                    String datetime = Currentdatetime.toString("yyyy-MM-dd 00:00:00");
                    mDbHelper.deleteSymptomsRow(datetime);
                    Cursor cur2 = mDbHelper.checkEventsforAnyrecordsonthatday(datetime);
                    id = cur2.getLong(cur2.getColumnIndexOrThrow("_id"));
                    cur2.close();

                    for (Map.Entry<String, Integer> entry : hmSymptomsValue.entrySet()) {
                        int iSeverity = entry.getValue();
                        String sSymptom = entry.getKey();
                        mDbHelper.inserteventsymtoms(id, sSymptom, iSeverity);
                    }
                }
                // Closes the screen after either save path; the connection below is still closed
                // before returning.
                finish();
                break;

            case android.R.id.home:
                finish();
                break;
        }

        mDbHelper.close();
        return true;
    }

    public void onClick(View v) {

    }

    private void SetActionBarTitle() {
        // Enables the up arrow, whose android.R.id.home selection simply finishes without saving.
        getSupportActionBar().setTitle(getString(R.string.sAddSymptoms));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadOldRecord(String datetime) {
        DbAdapter mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        Cursor cur = mDbHelper.allrecordsforday(datetime);
        if (cur != null) {
            // Resets the cursor to before the first row so that the while loop visits every row,
            // including the first.
            cur.moveToPosition(-1);
            while (cur.moveToNext()) {
                // Rows with symptom_id 0 or less are skipped; each remaining row sets its bar's
                // progress to the stored severity_id.
                if (cur.getInt(cur.getColumnIndexOrThrow("symptom_id")) >= 1) {
                    String sSB = "sb" + cur.getString(cur.getColumnIndexOrThrow("value"));
                    int resIDseekbar = getResources().getIdentifier(sSB, "id", getPackageName());
                    SeekBar sb = (SeekBar) findViewById(resIDseekbar);
                    sb.setProgress(cur.getInt(cur.getColumnIndexOrThrow("severity_id")));
                }
            }
            cur.close();
        }
        mDbHelper.close();

    }

    private void updatebackground(SeekBar seekBar, int progress) {

        // The bar's id entry name, minus its two-character "sb" prefix, gives the symptom value;
        // the matching "ll" layout id is built from that value.
        String sSymptomValue = getResources().getResourceEntryName(seekBar.getId()).substring(2);
        String sLL = "ll" + sSymptomValue;
        int resID = getResources().getIdentifier(sLL, "id", getPackageName());
        String sSB = "sb" + sSymptomValue;
        int resIDseekbar = getResources().getIdentifier(sSB, "id", getPackageName());
        String sSymptomName = (String) seekBar.getTag();

        LinearLayout ll = (LinearLayout) findViewById(resID);
        SeekBar sb = (SeekBar) findViewById(resIDseekbar);
        int color = 0;
        // The progress times 11500, shifted into the upper 16 bits, gives the ARGB colour.
        // Progress 0 gives 0 (transparent). 1 gives 0x2CEC0000 (alpha 0x2C, red 0xEC). 2 gives
        // 0x59D80000. 3 gives 0x86C40000, which wraps to a negative int whose bits still read as
        // alpha 0x86, red 0xC4.
        color = sb.getProgress() * 11500 * 0x00010000;
        ll.setBackgroundColor(color);
        // Putting an existing key replaces its value but keeps its original position in the
        // LinkedHashMap.
        hmSymptomsValue.put(sSymptomValue, progress);
        hmSymptomsName.put(sSymptomName, progress);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Handles user drags and setProgress calls from loadOldRecord alike, because fromUser is
        // ignored.
        updatebackground(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
