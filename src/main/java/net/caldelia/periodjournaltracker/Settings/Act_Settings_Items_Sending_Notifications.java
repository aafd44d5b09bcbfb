/*
 * Builds a preference screen for notification settings; onCreate only sets the layout and loads
 * the settings_items_sending_notifications XML. The private helpers follow a shared pattern.
 * GetandSetSharedKeys reads four checkbox states and five strings into fields, the Set helpers
 * copy those strings into preference summaries, and the checkif helpers remove entries from the
 * "period_center" or "note_center" groups according to the checkbox fields. The checkif helpers
 * need GetandSetSharedKeys to run first, because an unset Boolean field fails on unboxing.
 */
package net.caldelia.periodjournaltracker.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.MenuItem;

import net.caldelia.periodjournaltracker.R;

public class Act_Settings_Items_Sending_Notifications extends PreferenceActivity {
	
	/**
	 * Reused by each Set helper to hold the preference whose summary it sets.
	 */
	EditTextPreference etp;
	String sPhoneNumber;
	String sCycleNumber;
	String sPeriodLengthNumber;
	String sFetilityDay;
	String sOvulationDay;
	
	/**
	 * Copied from the checkbox preferences; null until GetandSetSharedKeys runs.
	 */
	Boolean bTexting;
	Boolean bOvulation;
	Boolean bPeriodLenth;
	Boolean bCycle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_settings_main);
		
		// Loads the preferences after the layout is set; before this call, findPreference finds
		// none of these keys.
		addPreferencesFromResource(R.xml.settings_items_sending_notifications);
	}
	
	/**
	 * A checked "cycle" box removes the manual cycle number entry from the period group.
	 */
	private void checkifDefaultCycle_enabled(){
		Preference p = findPreference("cycle_number");
		if(bCycle){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
		}
	}
	/**
	 * A checked ovulation box removes both the ovulation number entry and the ovulation day entry.
	 */
	private void checkifOvulation_enabed(){
		Preference p = findPreference("ovulation_number");
		Preference p2 = findPreference("ovulation_day");
		if(bOvulation){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
			((PreferenceGroup) findPreference("period_center")).removePreference(p2);
		}
	}
	
	private void checkifDefault_Period_Lenth_enabled(){
		Preference p = findPreference("period_length_number");
		if(bPeriodLenth){
			((PreferenceGroup) findPreference("period_center")).removePreference(p);
		}
	}
	
	/**
	 * The sense is reversed here: the phone number entry is removed when texting is off.
	 */
	private void checkiftextingisenabled(){
		Preference p = findPreference("phone_number");
		if(!bTexting){
			((PreferenceGroup) findPreference("note_center")).removePreference(p);
		}
	}
	
	/**
	 * Checkbox states come from the Preference objects, while the strings come from the
	 * SharedPreferences passed in, with defaults such as "28" for the cycle and "5" for the period
	 * length.
	 */
	private void GetandSetSharedKeys(SharedPreferences prefs){
		CheckBoxPreference checkboxPrefTexting = (CheckBoxPreference) getPreferenceManager().findPreference("texting");
		bTexting = checkboxPrefTexting.isChecked();
		
		CheckBoxPreference checkboxPrefCycle = (CheckBoxPreference) getPreferenceManager().findPreference("cycle");
		bCycle = checkboxPrefCycle.isChecked();
		
		CheckBoxPreference checkboxPrefPeriodLenth = (CheckBoxPreference) getPreferenceManager().findPreference("period_length");
		bPeriodLenth = checkboxPrefPeriodLenth.isChecked();
		
		CheckBoxPreference checkboxPrefOvulation = (CheckBoxPreference) getPreferenceManager().findPreference("ovulation");
		bOvulation = checkboxPrefOvulation.isChecked();
		
		sPhoneNumber = prefs.getString("phone_number", "(XXX) XXX-XXXX)");
		sCycleNumber = prefs.getString("cycle_number", "28");
		sPeriodLengthNumber = prefs.getString("period_length_number", "5");
		sFetilityDay = prefs.getString("ovulation_number", "13");
		sOvulationDay = prefs.getString("ovulation_day", "14");
	}
	
	private void SetPhoneNumber(){
		etp = (EditTextPreference) findPreference("phone_number");
		etp.setSummary(sPhoneNumber);
	}
	
	private void SetManualDefaultPeriodLength() {
		etp = (EditTextPreference) findPreference("period_length_number");
		etp.setSummary(sPeriodLengthNumber);
	}
	
	private void SetmanualDefaultOvulation() {
		etp = (EditTextPreference) findPreference("ovulation_number");
		etp.setSummary(sFetilityDay);
	}
	
	private void SetManualCycleNumber() {
		etp = (EditTextPreference) findPreference("cycle_number");
		etp.setSummary(sCycleNumber);
	}
	
	private void SetManualOvulationDay() {
		etp = (EditTextPreference) findPreference("ovulation_day");
		etp.setSummary(sOvulationDay);
	}
	
	/**
	 * The home (up) item finishes the activity, and true is returned for every item, so none is
	 * passed on.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * Sets the title and shows the up arrow, which onMenuItemSelected handles.
	 */
	private void SetActionBarTitle(){
		getActionBar().setTitle(getString(R.string.notification_items));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
