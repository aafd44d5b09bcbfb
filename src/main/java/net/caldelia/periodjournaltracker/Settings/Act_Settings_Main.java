/*
 * Builds the main settings screen from the settings_main XML. onCreate wires three preference
 * clicks, two of which open other settings activities. It reads checkbox states and stored
 * strings, writes the strings into summaries, and then removes entries whose checkbox is checked
 * (or, for texting, unchecked). While the screen is resumed it listens for any shared-preference
 * change and restarts itself, so the whole build in onCreate reruns with the new values.
 */
package net.caldelia.periodjournaltracker.Settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;

public class Act_Settings_Main extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener  {
	EditTextPreference etp;
	String sPhoneNumber;
	String sCycleNumber;
	String sPeriodLengthNumber;
	String sFetilityDay;
	String sOvulationDay;
	String sFertilityLength;
	
	Boolean bTexting;
	Boolean bFertilityLength;
	Boolean bPeriodLenth;
	Boolean bCycle;
	
	@Override
	protected void onResume() {
        // Registered here and unregistered in onPause, so changes restart the screen only while it
        // is in the foreground.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }
	
	@Override
	protected void onPause() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.act_settings_main);
		
    	// A transparent cache color hint keeps list scrolling from painting a solid color over
    	// the background.
    	getListView().setCacheColorHint(Color.TRANSPARENT);
    	addPreferencesFromResource(R.xml.settings_main);
    	Preference pTexting = findPreference("texting");
    	// Returning false leaves the click unhandled, so the checkbox's default toggle still
    	// happens.
    	pTexting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			
    			return false;
    		}
    	});
    	
    	Preference pNotification_item = findPreference("notification_item");
    	pNotification_item.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			Intent i4 = new Intent(getBaseContext(), Act_Settings_Items_Sending_Notifications.class);
				startActivity(i4);
    			return false;
    		}
    	});
    	
    	Preference pBackup = findPreference("backuprestore");
    	pBackup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			Intent i4 = new Intent(getBaseContext(), Act_Backup_Restore_Main.class);
				startActivity(i4);
    			return false;
    		}
    	});
    	
    	// Must run before the checkif calls, which unbox the Boolean fields it sets.
    	GetandSetSharedKeys(sPrefs);
    	SetPhoneNumber();
    	SetManualCycleNumber();
    	SetManualDefaultPeriodLength();
    	SetmanualDefaultFertilityLength();
		
		// The removals come after the summaries are set, because the Set helpers look up these
		// same keys and would find nothing once the entries are removed.
		checkifDefaultCycle_enabled();
		checkifDefault_Period_Lenth_enabled();
		checkifFertilityLength_enabed();
		checkiftextingisenabled();
	}
	
	/**
	 * A checked "cycle" box hides the manual "cycle_length" entry.
	 */
	private void checkifDefaultCycle_enabled(){
		Preference p = findPreference("cycle_length");
		if(bCycle){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
		}
	}
	/**
	 * A checked "fertility" box hides the "fertility_length" entry.
	 */
	private void checkifFertilityLength_enabed(){
		Preference p = findPreference("fertility_length");
		if(bFertilityLength){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
		}
	}
	
	private void checkifDefault_Period_Lenth_enabled(){
		Preference p = findPreference("period_length_number");
		if(bPeriodLenth){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
		}
	}
	
	/**
	 * Texting off hides the phone number entry.
	 */
	private void checkiftextingisenabled(){
		Preference p = findPreference("phone_number");
		if(!bTexting){
			((PreferenceGroup) findPreference("note_center")).removePreference(p);
		}
	}
	
	/**
	 * Checkbox values come from the Preference objects. String defaults come from
	 * R_Calculate_Shared_Pref_Days fields converted with String.valueOf, and both
	 * "ovulation_number" and "ovulation_day" default to iOvulationDay.
	 */
	private void GetandSetSharedKeys(SharedPreferences prefs){
		CheckBoxPreference checkboxPrefTexting = (CheckBoxPreference) getPreferenceManager().findPreference("texting");
		bTexting = checkboxPrefTexting.isChecked();
		
		CheckBoxPreference checkboxPrefCycle = (CheckBoxPreference) getPreferenceManager().findPreference("cycle");
		bCycle = checkboxPrefCycle.isChecked();
		
		CheckBoxPreference checkboxPrefPeriodLenth = (CheckBoxPreference) getPreferenceManager().findPreference("period_length");
		bPeriodLenth = checkboxPrefPeriodLenth.isChecked();
		
		CheckBoxPreference checkboxPrefFertility = (CheckBoxPreference) getPreferenceManager().findPreference("fertility");
		bFertilityLength = checkboxPrefFertility.isChecked();
		
		sPhoneNumber = prefs.getString("phone_number", "(XXX) XXX-XXXX)");
		sCycleNumber = prefs.getString("cycle_length", String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength));
		sPeriodLengthNumber = prefs.getString("period_length_number", String.valueOf(R_Calculate_Shared_Pref_Days.iPeriodLength));
		sFetilityDay = prefs.getString("ovulation_number", String.valueOf(R_Calculate_Shared_Pref_Days.iOvulationDay));
		sOvulationDay = prefs.getString("ovulation_day", String.valueOf(R_Calculate_Shared_Pref_Days.iOvulationDay));
		sFertilityLength = prefs.getString("fertility_length", String.valueOf(R_Calculate_Shared_Pref_Days.iFertileLength));
	}
	
	/**
	 * On a device without telephony the phone summary is left unset, a toast says SMS is
	 * unavailable, and the texting checkbox is disabled. onCreate still runs
	 * checkiftextingisenabled afterwards.
	 */
	private void SetPhoneNumber(){
		final PackageManager packageManager = this.getPackageManager();
		
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
			etp = (EditTextPreference) findPreference("phone_number");
			etp.setSummary(sPhoneNumber);
		} else {
			Toast.makeText(this, R.string.noSMS, Toast.LENGTH_LONG).show();
			findPreference("texting").setEnabled(false);
		}
	}
	
	private void SetManualDefaultPeriodLength() {
		etp = (EditTextPreference) findPreference("period_length_number");
		etp.setSummary(sPeriodLengthNumber);
	}
	
	private void SetmanualDefaultFertilityLength() {
		etp = (EditTextPreference) findPreference("fertility_length");
		etp.setSummary(sFertilityLength);
	}
	
	private void SetManualCycleNumber() {
		etp = (EditTextPreference) findPreference("cycle_length");
		etp.setSummary(sCycleNumber);
	}
	
	private void SetManualOvulationDay() {
		etp = (EditTextPreference) findPreference("ovulation_day");
		etp.setSummary(sOvulationDay);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home (up) item finishes the activity, and true is returned for every item.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	
	private void SetActionBarTitle(){
	}

	// Restarts the screen without animation so hidden/shown preferences are rebuilt
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Reuses the launching intent so the restarted screen gets the same extras. The zero
		// transitions around finish plus the no-animation flag hide the restart. Any key triggers
		// this, so editing a text entry also restarts the screen, and onCreate then shows the new
		// value in the summary.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}
}
