package net.caldelia.periodjournaltracker;

import android.app.Application;

import net.caldelia.periodjournaltracker.Settings.S_Backup_Restore;

/**
 * The application: on start it tells the backups where this device keeps the database and
 * external storage.
 */
public class App_Period_Journal extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		S_Backup_Restore.setDirectories(this);
	}
}
