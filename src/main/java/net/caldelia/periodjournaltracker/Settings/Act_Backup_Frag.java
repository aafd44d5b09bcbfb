/*
 * Shows and saves the backup settings: how many backups to keep, whether backups go to local
 * storage or email, and whether daily backups are scheduled. onCreate copies the stored values
 * from the default SharedPreferences into fields. onResume needs the inflated view: it fills the
 * views through LoadViews and then attaches the listeners, so on the first resume the initial
 * setSelection and setChecked calls run before this fragment listens. Each checkbox or spinner
 * change writes the field and the preference, and the spinner handler then calls LoadViews to
 * resync the views. The backup button rereads the preferences and either zips the internal
 * database directory to a dated external file or zips it and offers it to an email chooser.
 */
package net.caldelia.periodjournaltracker.Settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.caldelia.periodjournaltracker.R;

import org.joda.time.DateTime;

public class Act_Backup_Frag extends Fragment implements CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {
	
    private static final int LOCALFOLDERLOCATION = 1;
    /**
     * Cached copies of preference values, loaded in onCreate and then kept in step by the
     * listeners.
     */
    Boolean bScheduleDailyBackups;
    /**
     * Held as the strings "5", "10" or "15", which map to spinner positions 0, 1 and 2 in both
     * LoadViews and onItemSelected.
     */
    String sNumberOfBackups;
    /**
     * Either "Local" or "Email" as written by onItemSelected, with "Local" as the default.
     */
    String sBackupLocation;
    String sLocalBackupLocation;
    /**
     * onResume displays this constant path, not the sLocalBackupLocation value read from
     * preferences.
     */
    String backupfolderlocation = S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY;
    String sLastBackupDate;
	
	public Act_Backup_Frag() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// getView() is available here because onCreateView has already returned the inflated
		// layout.
		SetLocalLocation(backupfolderlocation);
		LoadViews();
        CheckBox cbScheduleDailyBackups = (CheckBox) getView().findViewById(R.id.cbScheduleDailyBackup);
		cbScheduleDailyBackups.setOnCheckedChangeListener(this);
        Spinner spBackupLocation = (Spinner) getView().findViewById(R.id.spBackupLocation);
        spBackupLocation.setOnItemSelectedListener(this);
        Spinner spNumberOfBackups = (Spinner) getView().findViewById(R.id.spNumOfBackups);
        spNumberOfBackups.setOnItemSelectedListener(this);
        Button bBackupNow = (Button) getView().findViewById(R.id.btnBackupNow);
        bBackupNow.setOnClickListener(this);
	}	
	
    /**
     * Pushes the cached fields into the views: the count string picks the count spinner's position
     * and the location picks the location spinner and the checkbox state. An unrecognized value
     * leaves that view unchanged. For example, sNumberOfBackups "10" selects position 1.
     */
    private void LoadViews(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Spinner spNumberOfBackups = (Spinner) getView().findViewById(R.id.spNumOfBackups);
        Spinner spBackupLocation = (Spinner) getView().findViewById(R.id.spBackupLocation);
        CheckBox cbScheduleDailyBackups = (CheckBox) getView().findViewById(R.id.cbScheduleDailyBackup);
        TextView tvLastSavedDate = (TextView) getView().findViewById(R.id.tvLastSaveDate);
        // Reads the key "lastsavedate", which is not the "LastBackupDate" key loaded into
        // sLastBackupDate, and shows "None" when the key is absent.
        tvLastSavedDate.setText(sp.getString("lastsavedate", "None"));
    	
    	if ("5".equals(sNumberOfBackups)) {
    		spNumberOfBackups.setSelection(0);
    	}
    	if ("10".equals(sNumberOfBackups)) {
    		spNumberOfBackups.setSelection(1);
    	}
    	if ("15".equals(sNumberOfBackups)) {
    		spNumberOfBackups.setSelection(2);
    	}
    	if ("Local".equals(sBackupLocation)) {
    		spBackupLocation.setSelection(0);
            // This relies on onCreate having set the Boolean; a null value would fail on unboxing.
            // This branch only ever checks the box, never unchecks it.
            if (bScheduleDailyBackups) {
                cbScheduleDailyBackups.setChecked(true);
            }
    	}
    	// An email backup is never scheduled, so the box is forced off here; onItemSelected also
    	// disables the box in this case.
    	if ("Email".equals(sBackupLocation)) {
    		spBackupLocation.setSelection(1);
            cbScheduleDailyBackups.setChecked(false);
            // The box and the field are cleared. The stored "ScheduleDailyBackups" value changes
            // only through the box's listener, once it is attached.
            bScheduleDailyBackups = false;
    	}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sBackupLocation = sp.getString("BackupLocation", "Local");
        // On first run the defaults are location Local, scheduling on, five backups and no last
        // date.
        bScheduleDailyBackups = sp.getBoolean("ScheduleDailyBackups", true);
        sLastBackupDate = sp.getString("LastBackupDate", "None");
        sNumberOfBackups = sp.getString("NumberOfBackups", "5");
        sLocalBackupLocation = sp.getString("LocalBackupLocation", backupfolderlocation);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_backup_frag, container, false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Returning false leaves every menu item to the host activity or other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
    
	/**
	 * Needs the fragment's view, so it can run only after onCreateView.
	 */
	private void SetLocalLocation(String sBackup_Location){
        TextView tvBackupLocation = (TextView) getView().findViewById(R.id.tvBackupLocation);
		tvBackupLocation.setText(sBackup_Location);
	}
	
	/**
	 * Also fires when code calls setChecked with a changed state. For example, the Email branch of
	 * onItemSelected unchecking the box stores false here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(getActivity());
		if(isChecked){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("ScheduleDailyBackups", true);
			bScheduleDailyBackups = true;
			editor.commit();
		}
		if(!isChecked){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("ScheduleDailyBackups", false);
			bScheduleDailyBackups = false;
			editor.commit();
		}
	}
	
	/**
	 * The branches compare the row id with 0, 1 or 2. Any other id changes nothing, but LoadViews
	 * still runs at the end.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(getActivity());
		switch(parent.getId()){
		case R.id.spBackupLocation: {
            CheckBox cbScheduleDailyBackups = (CheckBox) getView().findViewById(R.id.cbScheduleDailyBackup);
			SharedPreferences.Editor editor = sp.edit();
			if(id == 0){
				sBackupLocation = "Local";
				editor.putString("BackupLocation", "Local");
	    		editor.commit();
	            // Local re-enables the box and leaves its checked state to LoadViews.
	            cbScheduleDailyBackups.setEnabled(true);
			}
			// Unchecking before disabling triggers onCheckedChanged, which stores
			// "ScheduleDailyBackups" as false.
			if(id == 1){
				sBackupLocation = "Email";
				editor.putString("BackupLocation", "Email");
	    		editor.commit();
				cbScheduleDailyBackups.setChecked(false);
	            cbScheduleDailyBackups.setEnabled(false);
			}
			break;
		}
		case R.id.spNumOfBackups:
			if(id == 0){
				sNumberOfBackups = "5";
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("NumberOfBackups", "5");
				editor.commit();
			}
			if(id == 1){
				sNumberOfBackups = "10";
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("NumberOfBackups", "10");
				editor.commit();
			}
			if(id == 2){
				sNumberOfBackups = "15";
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("NumberOfBackups", "15");
				editor.commit();
			}
			break;
		}
		// Resyncs the views from the fields just updated.
		LoadViews();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBackupNow:
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// Reads the count and location from preferences, so the values last committed by the
			// listeners drive the backup.
			String sNumberOfBackups = sp.getString("NumberOfBackups", "5");
			String sBackupLocation = sp.getString("BackupLocation", "Local");
			if("Local".equals(sBackupLocation)){
				// Nothing happens and no message is shown unless external storage is present and
				// the internal directory can be listed.
				if (S_Backup_Restore.SdIsPresent()) {
					ArrayList<String> arrayList = new ArrayList<String>();
					File dir = new File(S_Backup_Restore.DATABASE_INTERNAL_DIRECTORY);
					if (dir.listFiles() != null) {
						for (File child : dir.listFiles()) {
							arrayList.add(child.toString());
						}
						DateTime dtToday = DateTime.now();					
						// The name is the current date formatted year-month-day with ".PJT"
						// appended, so a second backup on the same day targets the same path.
						String saveto = S_Backup_Restore.DATABASE_EXTERNAL_DIRECTORY + dtToday.toString("YYYY-MM-dd") + ".PJT";
						try {
							// Passes the backup count and location along with the file list and
							// the target path; an IOException shows the failure toast instead of
							// the success toast.
							S_Backup_Restore.zip(getActivity(), arrayList, saveto, sNumberOfBackups, sBackupLocation);
							Toast.makeText(getActivity(), R.string.sdSuccess, Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(getActivity(), R.string.sdFailure, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}				
			}
			if("Google Drive".equals(sBackupLocation)){
				
			}
			if("Email".equals(sBackupLocation)){
				zipandemail();
			}
			// Refreshes the views, including the last-save text, after the backup attempt.
			LoadViews();
			break;		
		}
		
	}
	
	private void zipandemail(){
		if(S_Backup_Restore.SdIsPresent()) {
			ArrayList<String> arrayList = new ArrayList<String>();
			File dir = new File(S_Backup_Restore.DATABASE_INTERNAL_DIRECTORY);
			for (File child : dir.listFiles()) {
			arrayList.add(child.toString());
			}
			try {
				S_Backup_Restore.ziptoEmail(getActivity(), arrayList,S_Backup_Restore.DATABASE_EXTERNAL_FILE);
			
				Uri uri = Uri.parse("file://" + S_Backup_Restore.DATABASE_EXTERNAL_FILE);
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// A single empty recipient leaves the address for the user to fill in.
				String[] recipients = {""};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.dbEmailBackup));
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				emailIntent.setType("application/zip");
				startActivity(Intent.createChooser(emailIntent,"Send mail client :"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
