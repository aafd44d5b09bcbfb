/*
 * Decides when to show the change log and builds its dialog. The constructor reads the running
 * versionName once and keeps it in thisVersion. firstRun() compares it with the stored value, and
 * the dialog's button writes it back to the default shared preferences.
 */
package net.caldelia.periodjournaltracker.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import net.caldelia.periodjournaltracker.R;

/**
 * Shows the change log once per version: firstRun() is true while the installed versionName
 * differs from the one recorded when the dialog was last closed.
 */
public class ChangeLog {

	private static final String VERSION_KEY = "changelog_version";
	private final Context context;
	private final SharedPreferences sp;
	private String thisVersion;

	public ChangeLog(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			thisVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Keeps thisVersion non-null, so the equals call in firstRun() cannot throw.
			thisVersion = "";
		}
	}

	public boolean firstRun() {
		// Before anything is saved, getString returns null and equals(null) is false, so the very
		// first launch counts as a first run.
		return !thisVersion.equals(sp.getString(VERSION_KEY, null));
	}

	public AlertDialog getLogDialog() {
		return new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.changelog_title, thisVersion))
				.setMessage(R.string.changelog_text)
				.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only this button records the version, so closing the dialog another way
						// leaves firstRun() true at the next check; commit() writes before
						// returning.
						sp.edit().putString(VERSION_KEY, thisVersion).commit();
					}
				}).create();
	}
}
