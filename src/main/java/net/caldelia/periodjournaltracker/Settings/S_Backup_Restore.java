package net.caldelia.periodjournaltracker.Settings;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.caldelia.periodjournaltracker.DbAdapter;

import org.joda.time.DateTime;

/**
 * Backups: zips the files of the database folder into the backup folder on external storage, or
 * into one file for mail. The folders are set from the application's context when it starts.
 */
public class S_Backup_Restore {

	/** The folder that holds the app's database, ending with a slash. */
	public static String DATABASE_INTERNAL_DIRECTORY;
	/** The backup folder on external storage, ending with a slash. */
	public static String DATABASE_EXTERNAL_DIRECTORY;
	/** The zip that Email sends. */
	public static String DATABASE_EXTERNAL_FILE;

	public static void setDirectories(Context context) {
		DATABASE_INTERNAL_DIRECTORY = context.getDatabasePath(DbAdapter.DATABASE_NAME).getParent() + "/";
		File external = new File(Environment.getExternalStorageDirectory(), "PeriodJournalTracker");
		DATABASE_EXTERNAL_DIRECTORY = new File(external, "Backups") + "/";
		DATABASE_EXTERNAL_FILE = new File(external, "p_journal_backup.zip").toString();
	}

	public static boolean SdIsPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the files into the zip at saveto, then deletes the oldest backups in its folder until
	 * numberOfBackups remain (names start with the day, so they sort by age), and records the day
	 * under "lastsavedate".
	 */
	public static void zip(Context context, ArrayList<String> files, String saveto,
			String numberOfBackups, String location) throws IOException {
		writeZip(files, saveto);
		File[] backups = new File(saveto).getParentFile().listFiles();
		Arrays.sort(backups);
		for (int i = 0; i < backups.length - Integer.parseInt(numberOfBackups); i++) {
			backups[i].delete();
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("lastsavedate", new DateTime().toString("yyyy-MM-dd")).commit();
	}

	public static void ziptoEmail(Context context, ArrayList<String> files, String file)
			throws IOException {
		writeZip(files, file);
	}

	private static void writeZip(ArrayList<String> files, String saveto) throws IOException {
		File zipFile = new File(saveto);
		zipFile.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			byte[] buffer = new byte[8192];
			for (String name : files) {
				File file = new File(name);
				if (!file.isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(file.getName()));
				FileInputStream in = new FileInputStream(file);
				try {
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}
}
