/*
 * Hosts the backup fragment as the activity's whole content.
 */
package net.caldelia.periodjournaltracker.Settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Backup screen opened from the settings; it shows Act_Backup_Frag.
 */
public class Act_Backup_Restore_Main extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment, so adding it only on a
		// fresh start avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new Act_Backup_Frag()).commit();
		}
	}
}
