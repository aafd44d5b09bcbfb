/*
 * Lets the user toggle moods for one day, given by the "date" extra, and save them. onCreate reads
 * the preferences, wires one ToggleButton per mood row in the database and parses the date. If the
 * day already has an event with moods, it checks the saved toggles. Each toggle change records 0
 * or 1 in two maps, and Save reads them. Save may text the checked mood names, then writes one
 * mood row per map entry under the day's event id, creating the event or first clearing the day's
 * old moods.
 */
package net.caldelia.periodjournaltracker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import java.util.LinkedHashMap;
import java.util.Map;

import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Send_Text;

import org.joda.time.DateTime;

public class Act_Add_Mood extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Day being edited, parsed from the yyyy-MM-dd part of the "date" extra; all database keys use
	 * it with the time written as 00:00:00.
	 */
	private DateTime Currentdatetime;
	private static final int DATE_ID = Menu.FIRST;
	private static final int SAVE_ID = Menu.FIRST + 1;
	private String sPhone_Number;
	private Boolean bTexting_Enabled;
	private Boolean bMoodNotification;
	/**
	 * Number of event rows already stored for the day; RecordCheck only looks for moods when it is
	 * at least one.
	 */
	private int eventRecordCount = 0;
	/**
	 * Becomes false once the day is found to have saved moods, which makes Save delete and
	 * reinsert instead of creating rows.
	 */
	private boolean recordNew = true;
	/**
	 * Keyed by the toggle's id name without its "tb" prefix, valued 1 for checked and 0 for
	 * unchecked; these entries are what Save writes to the database.
	 */
	private Map<String, Integer> hmMoodsValue = new LinkedHashMap<String, Integer>();
	/**
	 * Keyed by each toggle's tag, with the same 0/1 values; Save uses it for the text message and
	 * to tell whether anything is checked.
	 */
	private Map<String, Integer> hmMoodsName = new LinkedHashMap<String, Integer>();

	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_mood);
		GetSharedPreferences();
		SetupControls();
		// Must run before RecordCheck and before the menu is built, since both read
		// Currentdatetime.
		onNewIntent(getIntent());
		SetActionBarTitle();
		// Runs after SetupControls, so when loadOldRecord checks the saved toggles their listeners
		// fire and the loaded moods enter both maps.
		RecordCheck();

	}

	private void RecordCheck() {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		Cursor cur1 = mDbHelper.checkEventsforAnyrecordsonthatday(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));

		if (cur1 != null) {
			eventRecordCount = cur1.getCount();
			if (eventRecordCount >= 1) {
				Cursor cur = mDbHelper.checkifanyMOODSonday(Currentdatetime
						.toString("yyyy-MM-dd 00:00:00"));

				int iRecordCount = cur.getCount();
				cur.close();
				if (iRecordCount > 0) {
					recordNew = false;
					// close() shuts the connection opened last, so this one closes before
					// loadOldRecord opens its own.
					mDbHelper.close();
					loadOldRecord(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
				}
			}
			cur1.close();
		}
		mDbHelper.close();
	}

	private void SetActionBarTitle() {
		getSupportActionBar().setTitle(getString(R.string.sAddMoods));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void onNewIntent(Intent intent) {
		String date = intent.getStringExtra("date");
		// Keeps the first ten characters (yyyy-MM-dd); the caller must pass a "date" extra at
		// least that long.
		Currentdatetime = new DateTime(date.subSequence(0, 10));
	}

	private void GetSharedPreferences() {
		SharedPreferences sPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Defaults: no phone number, texting off, mood notification on.
		sPhone_Number = sPrefs.getString("phone_number", "");
		bTexting_Enabled = sPrefs.getBoolean("texting", false);
		bMoodNotification = sPrefs.getBoolean("mood_notification", true);
	}

	private void SetupControls() {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// Each mood row's "value" names a toggle whose layout id is "tb" plus that value, so every
		// row needs a matching ToggleButton in act_add_mood.
		Cursor cur1 = mDbHelper.GetAllMoods();
		while (!cur1.isAfterLast()) {
			if (cur1 != null) {
				String sMoods = cur1.getString(cur1
						.getColumnIndexOrThrow("value"));

				String sTB = "tb" + sMoods;
				int resIDtogglebutton = this.getResources().getIdentifier(sTB, "id",
						this.getPackageName());
				ToggleButton tb = (ToggleButton) this.findViewById(resIDtogglebutton);
				tb.setOnCheckedChangeListener(this);

				cur1.moveToNext();
			}
		}
		cur1.close();
		mDbHelper.close();
	}

	private void loadOldRecord(String datetime) {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		Cursor cur = mDbHelper.allMOODrecordsforday(datetime);

		if (cur != null) {
			if (cur.getCount() >= 1) {
				// Rewinds before the moveToNext loop so the first row is not skipped, wherever the
				// adapter left the cursor.
				cur.moveToPosition(-1);
				while (cur.moveToNext()) {
					String sTB = "tb"
							+ cur.getString(cur.getColumnIndexOrThrow("value"));
					int resIDtogglebutton = this.getResources().getIdentifier(sTB,
							"id", this.getPackageName());
					ToggleButton tb = (ToggleButton) this
							.findViewById(resIDtogglebutton);

					int iMoodEnabled = cur.getInt(cur
							.getColumnIndexOrThrow("mood_enabled"));

					// Toggles start unchecked, so only enabled moods need setting;
					// setChecked(true) triggers onCheckedChanged and stores a 1 for that mood.
					if (iMoodEnabled >= 1) {
						tb.setChecked(true);
					}
				}

				cur.close();
			}
		}
		mDbHelper.close();

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();
		switch (item.getItemId()) {

		case SAVE_ID:

			String sMoods;
			int iEnabled;
			long id;

			Map.Entry<String, Integer> maxEntry = null;
			String sMessage;
			// Finds the entry with the highest value; with 0/1 values it is 1 when any mood is
			// checked and null when nothing was toggled.
			for (Map.Entry<String, Integer> entry : hmMoodsName.entrySet()) {
				if (maxEntry == null || entry.getValue() > maxEntry.getValue()) {
					maxEntry = entry;
				}
			}

			String record_today = Currentdatetime.toString("yyyy-MM-dd");
			String today = new DateTime().toString("yyyy-MM-dd");
			// The text goes out only when texting and mood notifications are both on and the
			// edited day is today.
			if (bTexting_Enabled && bMoodNotification == true
					&& record_today.equals(today)) {

				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.here_is_how_i_feel_today));

				for (Map.Entry<String, Integer> entry : hmMoodsName.entrySet()) {
					String sMood = entry.getKey();
					int sEnabled = entry.getValue();

					// Appends space, name, comma per checked mood; if the comma resource is a
					// single comma, checking A and B gives prefix " A, B," and deleteCharAt trims
					// it to " A, B" before the period.
					if (sEnabled >= 1) {
						sb.append(getString(R.string.space)).append(sMood)
								.append(getString(R.string.comma));
					}
				}
				// If nothing was appended, the text still equals the prefix, so no message is
				// sent.
				if (!sb.toString().equals(
						getString(R.string.here_is_how_i_feel_today))) {
					sb.deleteCharAt(sb.length() - 1);

					sb.append(getString(R.string.period))
							.append(getString(R.string.space))
							.append(getString(R.string.Courtesy_of_Period_Journal));
					sMessage = sb.toString();
					R_Send_Text.sendSMS(sPhone_Number, sMessage,
							getBaseContext());
				}
			}

			if (recordNew == true) {
				// A new day with nothing checked is left without writing any rows.
				if (maxEntry == null || maxEntry.getValue() <= 0) {
					finish();
				} else {
					// A day that already has an event row, for example from a note, reuses its
					// _id; otherwise a fresh event is inserted and its id is used.
					Cursor cur2 = mDbHelper.checkEventsforAnyrecordsonthatday(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
					if (cur2 != null) {
						int RecordCount = cur2.getCount();
						if (RecordCount >= 1) {
							id = cur2.getLong(cur2.getColumnIndexOrThrow("_id"));

							for (Map.Entry<String, Integer> entry : hmMoodsValue.entrySet()) {
								iEnabled = entry.getValue();
								sMoods = entry.getKey();
								// Every toggled mood gets a row, including unchecked ones stored
								// with 0.
								DbAdapter.inserteventmoods(id, sMoods, iEnabled);
							}
						} else {
							id = DbAdapter.inserteventReturnLastID(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
							for (Map.Entry<String, Integer> entry : hmMoodsValue.entrySet()) {

								iEnabled = entry.getValue();
								sMoods = entry.getKey();
								DbAdapter.inserteventmoods(id, sMoods, iEnabled);
							}
						}
					}
					cur2.close();
				}
			} else {
				String datetime = Currentdatetime
						.toString("yyyy-MM-dd 00:00:00");
				// The day's old mood rows are removed first, then rewritten from the map; loaded
				// moods are in the map too, so unchanged checked moods survive.
				DbAdapter.deleteMoodsRow(datetime);
				Cursor cur2 = mDbHelper
						.checkEventsforAnyrecordsonthatday(datetime);
				id = cur2.getLong(cur2.getColumnIndexOrThrow("_id"));
				for (Map.Entry<String, Integer> entry : hmMoodsValue.entrySet()) {
					iEnabled = entry.getValue();
					sMoods = entry.getKey();
					DbAdapter.inserteventmoods(id, sMoods, iEnabled);
				}

				cur2.close();
			}
			finish();
			break;

		case android.R.id.home:
			finish();
		}
		// The helper is closed on both paths, and true is returned for any item.
		mDbHelper.close();
		return true;
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The date item is disabled, so it only serves as a label.
		menu.add(0, DATE_ID, 0, Currentdatetime.toString("MMM-dd-yy"))
				.setEnabled(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, SAVE_ID, 0, getString(R.string.Save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Drops the two-character "tb" prefix so the key matches the mood value used in
		// SetupControls and in the database.
		String mood = getResources().getResourceEntryName(buttonView.getId())
				.substring(2);
		String moodName = (String) buttonView.getTag();
		int enabled = 0;
		if (isChecked)
			enabled = 1;
		hmMoodsValue.put(mood, enabled);
		hmMoodsName.put(moodName, enabled);

	}

	@Override
	public void onClick(View v) {

	}

}
