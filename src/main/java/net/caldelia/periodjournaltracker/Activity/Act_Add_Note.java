/*
 * Edits a day's note and its start-period and end-period flags, with the day taken from the "date"
 * extra. onCreate only sets the layout. onResume parses the date, binds the views and loads the
 * saved row on first run, and its listeners stop a tap from checking both boxes. Save updates the
 * day's row, or inserts one if anything was entered, and may text that a period started. It then
 * queues a recalculation of stored day values and returns the date with RESULT_OK. Home and back
 * return RESULT_CANCELED with the date, and both Save and home refresh the home-screen widget.
 */
package net.caldelia.periodjournaltracker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;
import net.caldelia.periodjournaltracker.R_Send_Text;
import net.caldelia.periodjournaltracker.Widget.Act_Widget_Main;

import org.joda.time.DateTime;

public class Act_Add_Note extends AppCompatActivity {

	private DateTime Currentdatetime;
	private static final int DATE_ID = Menu.FIRST;
	private static final int SAVE_ID = Menu.FIRST + 1;
	EditText etNotes;

	CheckBox cbStartPeriod, cbEndPeriod;
	/**
	 * Rows found for the day by fillData; as a static it is shared by all instances and keeps its
	 * value until the next fillData. Save uses it to choose update or insert.
	 */
	private static int iRecordCount;

	/**
	 * Runs again each time the screen returns. Only the first run loads the saved day, so edits
	 * not yet saved stay. The listeners are attached after fillData, so restoring the saved flags
	 * raises no toast.
	 */
	public void onResume() {
		super.onResume();
		onNewIntent(getIntent());
		boolean bFirstRun = etNotes == null;
		etNotes = (EditText) findViewById(R.id.etAddNote);
		cbStartPeriod = (CheckBox) findViewById(R.id.cbStartPeriod);
		cbEndPeriod = (CheckBox) findViewById(R.id.cbEndPeriod);

		if (bFirstRun)
			fillData();
		SetActionBarTitle();

		// Set again on every resume, replacing the listener set the previous time.
		cbStartPeriod
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				// A check on this box is undone, with a toast, when the other box is already
				// checked.
				if (isChecked) {
					if (cbEndPeriod.isChecked()) {
						cbStartPeriod
								.setChecked(false);
						Toast.makeText(
								getBaseContext(),
								getString(R.string.sOneSelected),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		cbEndPeriod
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (cbStartPeriod.isChecked()) {
						cbEndPeriod
								.setChecked(false);
						Toast.makeText(
								getBaseContext(),
								getString(R.string.sOneSelected),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});

	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_note);

	}

	private void fillData() {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		Cursor cur = mDbHelper.returnNote(Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
		// Zero means the day has no saved note row yet, so Save will insert rather than update.
		iRecordCount = cur.getCount();

		if (cur.getCount() >= 1) {
			String note = cur.getString(cur.getColumnIndexOrThrow("notes"));

			int iStartPeriod = cur.getInt(cur.getColumnIndexOrThrow("start_period"));
			int iEndPeriod = cur.getInt(cur.getColumnIndexOrThrow("end_period"));
			if (iStartPeriod >= 1) {
				cbStartPeriod.setChecked(true);
			}
			if (iEndPeriod >= 1) {
				cbEndPeriod.setChecked(true);
			}

			etNotes.setText(note);
		}
		cur.close();
		mDbHelper.close();

	}

	private void SetActionBarTitle() {
		getSupportActionBar().setTitle(getString(R.string.sAddNote));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void onNewIntent(Intent intent) {
		String date = intent.getStringExtra("date");

		Currentdatetime = new DateTime(date.subSequence(0, 10));

	}

	private void CalulateSharedPrefValues() {
		Handler handler = new Handler();

		R_Calculate_Shared_Pref_Days calu = new R_Calculate_Shared_Pref_Days();
		calu.setcontext(this);

		handler.post(calu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// If the menu is built before onResume has parsed the date, onResume runs here to set it;
		// menu.clear stops items piling up when the menu is rebuilt.
		if (Currentdatetime != null) {
			menu.clear();
			menu.add(0, DATE_ID, 0, Currentdatetime.toString("MMM-dd-yy"))
					.setEnabled(false)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, SAVE_ID, 0, getString(R.string.Save))
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		else {
			onResume();
		}

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		DbAdapter mDbHelper = new DbAdapter(this);
		mDbHelper.open();

		// Read before the switch, so the views are read on every path, home included.
		String sNote = etNotes.getText().toString();
		String sStartPeriod = null;
		String sEndPeriod = null;
		
		if (cbStartPeriod.isChecked()) {
			// Flags reach the database as "1" or null.
			sStartPeriod = "1";
		}

		if (cbEndPeriod.isChecked()) {
			sEndPeriod = "1";
		}		

		switch (item.getItemId()) {

		case SAVE_ID:

			// A day that already had a row is updated even when everything is cleared; a new day
			// gets a row only if the note is non-empty or a box is checked. An empty note with no
			// boxes writes nothing.
			if (iRecordCount >= 1) {
				mDbHelper.updateNote(Currentdatetime
						.toString("yyyy-MM-dd 00:00:00"), sNote, sStartPeriod, sEndPeriod);
			} else {

				if (!sNote.equals("") || sStartPeriod != null || sEndPeriod != null) {
					mDbHelper.insertEvent(
							Currentdatetime.toString("yyyy-MM-dd 00:00:00"),
							sNote, sStartPeriod, sEndPeriod);
				}
			}

			SharedPreferences getPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			Boolean bPeriodNotification = getPrefs.getBoolean(
					"period_notification", false);

			Boolean bTextingNotification = getPrefs
					.getBoolean("texting", false);

			String sPhone_Number = getPrefs.getString("phone_number", "");

			DateTime today = new DateTime();

			// Texts only when start is checked, period notifications and texting are on, and the
			// edited day is today.
			if (cbStartPeriod.isChecked() && bPeriodNotification
					&& bTextingNotification
					&& Currentdatetime.toString("yyyy-MM-dd").equals(
							today.toString("yyyy-MM-dd"))) {
				R_Send_Text.sendSMS(sPhone_Number,
						getResources().getString(R.string.periodstarted),
						getBaseContext());
			}

			// The recalculation is posted to this thread's queue, so it runs after this handler
			// and finish() have returned.
			CalulateSharedPrefValues();

			Intent returnIntent = new Intent();
			// The date goes back with the time as 00:00:00, the same key the day's row uses.
			returnIntent.putExtra("date",
					Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
			setResult(RESULT_OK, returnIntent);

			finish();

			break;
		case android.R.id.home:
			Intent returnIntent2 = new Intent();
			returnIntent2.putExtra("date",
					Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
			setResult(RESULT_CANCELED, returnIntent2);
			finish();
		}
		// Runs for every item, the home path included.
		updateWidget();

		mDbHelper.close();
		return true;
	};

	/**
	 * Sends ACTION_APPWIDGET_UPDATE carrying the ids of every placed Act_Widget_Main widget, so
	 * each one redraws.
	 */
	public void updateWidget() {
		Intent intent = new Intent(this, Act_Widget_Main.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(),
								Act_Widget_Main.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		getApplication().sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Same result as the home item, but the widget is not refreshed on this path.
		Intent returnIntent2 = new Intent();
		returnIntent2.putExtra("date",
				Currentdatetime.toString("yyyy-MM-dd 00:00:00"));
		setResult(RESULT_CANCELED, returnIntent2);
		finish();
	}
}
