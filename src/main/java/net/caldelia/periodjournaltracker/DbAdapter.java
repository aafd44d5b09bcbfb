/*
 * Wraps the SQLite database "p_journal" that backs the journal. It holds one events row per dated
 * entry, with period start and end flags and notes, and links symptoms and moods to an event
 * through eventsymptoms and eventmoods by event_id. The context, helper and database handle are
 * static, so every instance and every static method share the connection from the latest open().
 * open() must therefore run before any insert, query or delete. Query methods return a cursor
 * already moved to its first row, and they swallow android.database.SQLException, so a failing
 * query can hand back null. On first open the helper builds the tables and seeds the symptom and
 * mood lists; on an upgrade from version 1 it renames mood 8.
 */
package net.caldelia.periodjournaltracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbAdapter {

    /**
     * Primary key column name used by every table created below.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_SYMPTOMS = "symptoms";
    public static final String KEY_SEVERITIES = "serverities";
    public static final String KEY_MOODS = "moods";
    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_SYMPTOM_ID = "symptom_id";
    public static final String KEY_SEVERITY_ID = "severity_id";
    public static final String KEY_MOOD_ID = "mood_id";
    public static final String KEY_SEVERITY = "severity";
    public static final String KEY_INTIMATE = "intimate";
    public static final String KEY_DAYS_BETWEEN = "days_between";
    public static final String KEY_END_PERIOD = "end_period";
    public static final String KEY_EVENT_DATE = "event_date";
    public static final String KEY_START_PERIOD = "start_period";
    /**
     * Projection expression that rewrites the stored date as month-day-year text but keeps the
     * result column named event_date, so callers read it under the same name.
     */
    public static final String KEY_FORMATEDDATE = "strftime('%m-%d-%Y',event_date) as event_date";
    /**
     * Two-digit day of the month of event_date.
     */
    public static final String KEY_A_EVENT_DATE = "strftime('%d',event_date)";
    public static final String KEY_NOTES = "notes";
    private static final String DATABASE_TABLE1 = "events";
    private static final String DATABASE_TABLE2 = "symptoms";
    private static final String DATABASE_TABLE3 = "moods";
    private static final String DATABASE_TABLE4 = "severities";
    private static final String DATABASE_TABLE5 = "eventsymptoms";
    public static final String DATABASE_NAME = "p_journal";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file, so a file still at
     * version 1 gets onUpgrade on its next open.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Static, so whichever instance was constructed or opened last decides the context, helper and
     * handle for all instances.
     */
    private static Context mCtx;
    private static DatabaseHelper mDbHelper;
    private static SQLiteDatabase mDb;

    /**
     * Joined with DATABASE_NAME only by checkDataBase to build the full file path.
     */
    private static String DB_PATH = "/data/data/net.caldelia.periodjournaltracker/databases/";
    public static String[] ALL_COLUMN_KEYS = {};

    /**
     * Only stores the context; no database is opened until open().
     */
    public DbAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Builds a new helper on each call and replaces the shared handle. The first
     * getWritableDatabase on a new file runs onCreate, and on an older file it runs onUpgrade
     * before returning.
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the shared handle, so open() has to run again before any further
     * use.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Reports whether the database file can be opened read-only at the fixed path, and closes that
     * second handle straight away.
     */
    private static boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            String myPath = DbAdapter.DB_PATH + DbAdapter.DATABASE_NAME;
            // openDatabase is static, so calling it through mDb works even while mDb is still
            // null, as during the first onCreate. A missing file raises SQLiteException, which
            // leaves checkDB null.
            checkDB = mDb.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            //database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB != null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // A null cursor factory makes the helper use the default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Also overwrites the shared context used by later open() calls.
            mCtx = context;
        }

        /**
         * Runs once, when the file has no tables yet.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            //***** Build tables one at a time *****//
            db.execSQL(DATABASE_CREATE01);
            // Tables are built before the seed inserts, which need symptoms and moods to exist.
            db.execSQL(DATABASE_CREATE02);
            db.execSQL(DATABASE_CREATE03);
            db.execSQL(DATABASE_CREATE04);
            db.execSQL(DATABASE_CREATE05);
            db.execSQL(DATABASE_CREATE06);
            // Each {name, value} pair binds to the two placeholders. On the fresh AUTOINCREMENT
            // table the rows get ids 1 to 6 in array order.
            for (String[] symptom : SYMPTOMS) {
                db.execSQL("INSERT INTO symptoms (name, value) VALUES (?, ?)", symptom);
            }
            // Moods get ids 1 to 8 in array order, so "Fatigued" becomes _id 8.
            for (String[] mood : MOODS) {
                db.execSQL("INSERT INTO moods (name, value) VALUES (?, ?)", mood);
            }

            checkDataBase();
        }

        /**
         * Only the 1 to 2 step is handled; any other pair of versions changes nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {///will only get used if the build integer gets increased.

        // Sets mood 8 to the same name and value that new installs seed, so upgraded and fresh
        // databases agree. Errors are swallowed, so onUpgrade still returns normally and the
        // helper records the new version.
        if (oldVersion == 1 && newVersion == 2) {

                    try	{
                String upgradeQuery = "UPDATE moods SET name='Fatigued' Where _id=8";
                db.execSQL(upgradeQuery);

                        String upgradeQuery2 = "UPDATE moods SET value='fatigued' Where _id=8";
                        db.execSQL(upgradeQuery2);
			        }
            catch (SQLException e) {
                ;//error//
			}

            }
        }
    }

    /**
     * Returns the new row id, or -1 if the insert fails. The flags are stored as text, and a
     * stored "1" still matches the start_period=1 tests below because the column's text affinity
     * is applied to the literal.
     */
    public long insertEvent(String event_date, String notes, String start_period, String end_period) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVENT_DATE, event_date);
        initialValues.put(KEY_START_PERIOD, start_period);
        initialValues.put(KEY_END_PERIOD, end_period);
        initialValues.put(KEY_NOTES, notes);
        return mDb.insert(DATABASE_TABLE1, null, initialValues);
    }

    /**
     * Leaves the value column null, while the eventsymptoms helpers look symptoms up by value.
     */
    public long insertSymptom(String symptom) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, symptom);
        return mDb.insert(DATABASE_TABLE2, null, initialValues);
    }

    public long insertSeverity(String severity) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SEVERITY, severity);
        return mDb.insert(DATABASE_TABLE4, null, initialValues);
    }

    public long insertMood(String mood) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, mood);
        return mDb.insert(DATABASE_TABLE3, null, initialValues);
    }

    // Search Return Methods //
    ///MAIN CALENDAR DATA SET
    public Cursor returnMonthDateSet(String Startdatetime, String Enddatetime) throws SQLException {
        Cursor mCursor = null;
        try {
            // String.valueOf on a null String returns "null", so a null bound is matched as that
            // literal text.
            mCursor = mDb.rawQuery("Select a._id, a.event_date , a.start_period, a.end_period, a.intimate, a.notes, b.symptom_id as symptom_id, b.severity_id, c.mood_id, c.mood_enabled FROM events  a LEFT JOIN eventsymptoms b ON a._id = b.event_id LEFT JOIN eventmoods c ON a._id = c.event_id WHERE event_date BETWEEN ? AND ? ORDER BY a.event_date", new String[]{String.valueOf(Startdatetime), String.valueOf(Enddatetime)});
            // Moving to the first row lets callers read it at once; an empty result leaves the
            // cursor with no current row.
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return mCursor;
    }

    /**
     * guess is each event date moved 28 days later by SQLite's date modifier.
     */
    public Cursor returnPredictedDateSet(String Startdatetime, String Enddatetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select a.event_date, strftime('%d',event_date)As DayOnly, b.name AS symptoms,d.level, c.name AS mood, a.notes,date(a.event_date,'+28 day') AS guess FROM event a " +
                    "Inner Join symptoms b ON a.symptoms=b._id " +
                    "Inner Join mood c ON a.mood=c._id " +
                    "Inner Join severity d ON a.serverity=d._id " +
                    "WHERE a.event_date BETWEEN ? AND ? ORDER BY a.event_date", new String[]{String.valueOf(Startdatetime), String.valueOf(Enddatetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return mCursor;
    }
    /////////Return notes from events///////////////////
    public Cursor returnNote(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select * FROM events  WHERE event_date = ?", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return mCursor;
    }

    public Cursor returnAllEvents() throws SQLException {
        Cursor mCursor = null;
        try {
            // event_date comes back as month-day-year text under its original name.
            mCursor = mDb.rawQuery("Select _id, strftime('%m-%d-%Y',event_date) as event_date, start_period, end_period, notes  FROM events ORDER BY event_date desc", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }

    /**
     * Every event date, newest first, so the first row is the latest entry of any kind.
     */
    public Cursor getlastdateofperiod() throws SQLException {
        Cursor mCursor = null;
            try {
                mCursor = mDb.rawQuery("Select event_date FROM events  ORDER BY event_date DESC", null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } catch (SQLException e) {
                ;//error
            }
            return mCursor;
        }
    /**
     * Same as above, restricted to rows flagged as a period start.
     */
    public Cursor getlastdateofperiodstartonly() throws SQLException {
        Cursor mCursor = null;
            try {
                mCursor = mDb.rawQuery("Select event_date FROM events   WHERE start_period=1  ORDER BY event_date DESC", null);
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } catch (SQLException e) {
                ;//error
            }
            return mCursor;
        }
    /**
     * Same, restricted to rows flagged as a period end.
     */
    public Cursor getlastdateofperiodendonly() throws SQLException {
        Cursor mCursor = null;
         try {
            mCursor = mDb.rawQuery("Select event_date FROM events   WHERE end_period=1  ORDER BY event_date DESC", null);
               if (mCursor != null) {
                   mCursor.moveToFirst();
               }
           } catch (SQLException e) {
              ;//error
            }
            return mCursor;
        }
    /**
     * For each start in the range, the inner subqueries find the next later start and subtract
     * Julian days. AVG skips the NULL of the last start, while COUNT(*) still counts it. Starts on
     * days 0, 29 and 57 give 29, 28 and NULL, so diff is 28.5 and rowcount 3. The next start may
     * lie after the range end. The aggregate always yields one row, with diff NULL when no start
     * has a later one.
     */
    public Cursor startdifference(String startdatetime, String enddatetime) throws SQLException {
        Cursor mCursor = null;
            try {
                mCursor = mDb.rawQuery("SELECT AVG((SELECT julianday(event_date)FROM events AS t3 WHERE " +
                        "t3.event_date=(SELECT MIN(tt.event_date)FROM events AS tt WHERE tt.event_date > events.event_date AND tt.start_period =1) ) - julianday(event_date)) AS diff, COUNT(*) AS rowcount " +
                        "FROM events WHERE event_date between ? AND ? AND events.start_period=1", new String[]{String.valueOf(startdatetime), String.valueOf(enddatetime)});
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
            } catch (SQLException e) {
                ;//error
            }
            return (mCursor);
        }

    /**
     * Averages the days from each start in the last iMonthsInDataSet months to an end row dated
     * within iPeriodLengthLimit days of it. A start with no such end gives NULL and is left out of
     * AVG. Gaps of 4 and 5 give 4.5. Both ints are written straight into the SQL text.
     */
    public Cursor getPeriodLength(int iMonthsInDataSet, int iPeriodLengthLimit) throws SQLException {
        Cursor mCursor = null;
         try {
            mCursor = mDb.rawQuery("SELECT AVG(Julianday(" +
                    "(SELECT b.event_date " +
                    "FROM events b " +
                    "WHERE b.end_period=1 " +
                    "AND b.event_date BETWEEN a.event_date AND datetime(a.event_date, +'" + iPeriodLengthLimit + " days'))" +
                    ")-Julianday(a.event_date)" +
                    ") AS diff " +
                    "FROM events a " +
                    "WHERE a.start_period=1 " +
                    "AND a.event_date >= DATE('now','-" + iMonthsInDataSet + " month') " +
                    "ORDER BY a.event_date DESC",
               null);
                    if (mCursor != null) {
                        mCursor.moveToFirst();
                    }
                } catch (SQLException e) {
                    ;//error
                }
                return (mCursor);
            }

    /**
     * At most one row, the latest start; with no starts the cursor is empty.
     */
    public Cursor returnLastPeriod() throws SQLException {
        Cursor mCursor = null;
         try {
            mCursor = mDb.rawQuery("SELECT event_date, start_period FROM events WHERE start_period = 1 ORDER BY event_date DESC LIMIT 1", null);
             if (mCursor != null) {
                  mCursor.moveToFirst();
              }
         } catch (SQLException e) {
             ;//error
        }
                return (mCursor);
         }

    /**
     * Changes every events row with that date and returns true if at least one changed; a missing
     * date inserts nothing.
     */
    public boolean updateNote(String datetime, String note, String startPeriod, String endPeriod) {
        ContentValues args = new ContentValues();
        args.put(KEY_NOTES, note);
        args.put(KEY_START_PERIOD, startPeriod);
        args.put(KEY_END_PERIOD, endPeriod);
        return mDb.update(DATABASE_TABLE1, args, KEY_EVENT_DATE + "=?", new String[]{String.valueOf(datetime)}) > 0;
    }

    /**
     * Removes only events rows. deleteSymptomsRow and deleteMoodsRow locate their rows through
     * this date, so they must run first or they will match nothing.
     */
    public boolean deleteNote(String datetime) {
        return mDb.delete(DATABASE_TABLE1, KEY_EVENT_DATE + "=?", new String[]{String.valueOf(datetime)}) > 0;
    }

    /**
     * Each call adds another "Acne" row with no value; the table has no uniqueness rule.
     */
    public static long insertSymptoms()
    {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, "Acne");
        return mDb.insert(DATABASE_TABLE2, null, args);
       }

    public Cursor checkifrecordonday(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            // The scalar subquery uses one event id even if several events share the date. A date
            // with no event gives NULL, which matches no rows.
            mCursor = mDb.rawQuery("SELECT *FROM eventsymptoms WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }
    //Mood
    public Cursor checkifanyMOODSonday(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("SELECT *FROM eventmoods WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }

    /**
     * Stores only the date; the returned row id is the id to pass to inserteventsymtoms and
     * inserteventmoods afterwards.
     */
    public static long inserteventReturnLastID(String vals)
    {
        ContentValues values = new ContentValues();
        values.put(KEY_EVENT_DATE,vals);
        return mDb.insert(DATABASE_TABLE1, null, values);

       }

    /**
     * The symptom is matched on value with case-sensitive "=", so "Cramps" matches and "cramps"
     * does not. An unmatched value stores a NULL symptom_id.
     */
    public static void inserteventsymtoms(long id, String symptom, int iSeverity) {
        mDb.execSQL("INSERT INTO eventsymptoms (event_id, symptom_id, severity_id)"
                + " VALUES (" + id + ", (SELECT symptoms._id FROM symptoms WHERE symptoms.value=?)," + iSeverity+")", new Object[]{String.valueOf(symptom)});
   }
    /**
     * Mood values are seeded in lower case, such as "happy".
     */
    public static void inserteventmoods(long id, String sMood, int iEnabled) {
        mDb.execSQL("INSERT INTO eventmoods (event_id, mood_id, mood_enabled)"
                + " VALUES (" + id + ", (SELECT moods._id FROM moods WHERE moods.value=?)," + iEnabled + ")", new Object[]{String.valueOf(sMood)});
    }

    /**
     * The LEFT JOIN keeps link rows whose symptom no longer exists, with null value and name.
     */
    public Cursor allrecordsforday(String datetime) throws SQLException {
        Cursor mCursor = null;
         try {
            mCursor = mDb.rawQuery("SELECT b.value, b.name, a.severity_id, a.symptom_id FROM eventsymptoms a LEFT JOIN symptoms b ON a.symptom_id= b._id WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)",
                    new String[]{String.valueOf(datetime)});
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
             } catch (SQLException e) {
                 ;//error//
                  }
                 return (mCursor);
             }


    //MOOD
    public Cursor allMOODrecordsforday(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("SELECT b.value, a.mood_enabled FROM eventmoods a LEFT JOIN moods b ON a.mood_id= b._id WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)",
                    new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error//
        }
        return (mCursor);
    }

    /**
     * Updates only an existing link for that symptom and date; if there is none, zero rows change
     * and nothing is reported.
     */
    public static void updateEventSymtoms(String datetime, String symptom, int severity) {
        mDb.execSQL("UPDATE eventsymptoms SET severity_id=" + severity + " WHERE symptom_id= (SELECT _id FROM symptoms WHERE value=?) AND event_id=(SELECT _id FROM events WHERE event_date=?)", new Object[]{String.valueOf(symptom), String.valueOf(datetime)});
    }

    /**
     * b.name is aliased as symptom_id, so that column holds the display name rather than the id.
     */
    public Cursor returnSymtomsonDay(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select b.value, b.name as symptom_id, a.severity_id , b.value FROM eventsymptoms a LEFT JOIN symptoms b on a.symptom_id = b._id WHERE event_id = (SELECT _id FROM events WHERE event_date =?)", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return mCursor;
    }

    public Cursor returnMoodsonDay(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select b.value, b.name, mood_enabled FROM eventmoods a LEFT JOIN moods b on a.mood_id = b._id WHERE event_id = (SELECT _id FROM events WHERE event_date =?)", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return mCursor;
    }

    public Cursor GetAllSymptoms() throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select name,value FROM symptoms ", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }

    public Cursor GetAllMoods() throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("Select name,value FROM moods ", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }

    public Cursor checkEventsforAnyrecordsonthatday(String datetime) throws SQLException {
        Cursor mCursor = null;
        try {
            mCursor = mDb.rawQuery("SELECT *FROM events WHERE event_date =  ?", new String[]{String.valueOf(datetime)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (SQLException e) {
            ;//error
        }
        return (mCursor);
    }
    //DELETE QUERIES
    public static void deleteEventRow(long event_id) {
        // The id is written into the SQL text; this removes only the events row.
        mDb.execSQL("DELETE FROM events WHERE _id = " + event_id);
    }

    public static void deleteeventsymptomRow(long event_id) {
        mDb.execSQL("DELETE FROM eventsymptoms WHERE event_id = " + event_id);
    }
    //MOOD//
    public static void deleteeventmoodRow(long event_id) {
        mDb.execSQL("DELETE FROM eventmoods WHERE event_id = " + event_id);
    }

    /**
     * Relies on the events row still existing, since the event id is found by date.
     */
    public static void deleteSymptomsRow(String datetime) {
        mDb.execSQL("DELETE FROM eventsymptoms WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)", new Object[]{String.valueOf(datetime)});
    }

    public static void deleteMoodsRow(String datetime) {
        mDb.execSQL("DELETE FROM eventmoods WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)", new Object[]{String.valueOf(datetime)});
    }

    /**
     * Removes only the symptom links for the date; the events row and mood links stay.
     */
    public static void deleteEventfallempty(String datetime) {
        mDb.execSQL("DELETE FROM eventsymptoms WHERE event_id = (SELECT _id FROM events WHERE event_date = ?)", new Object[]{String.valueOf(datetime)});
    }

    /**
     * All columns except the key are TEXT, so dates sort and compare as strings, and the flags
     * hold text.
     */
    private static final String DATABASE_CREATE01 = "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "event_date TEXT, " +
            "days_between TEXT, " +
            "intimate TEXT, " +
            "start_period TEXT, " +
            "end_period TEXT, " +
            "notes TEXT);";

    private static final String DATABASE_CREATE02 = "CREATE TABLE symptoms (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT, value TEXT);";

    private static final String DATABASE_CREATE03 = "CREATE TABLE moods (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "name TEXT, value TEXT);";

    private static final String DATABASE_CREATE04 = "CREATE TABLE severities (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "severity TEXT);";

    /**
     * Ids are stored with TEXT affinity. In joins with the INTEGER _id, numeric affinity is
     * applied to them, so a stored '3' still matches 3.
     */
    private static final String DATABASE_CREATE05 = "CREATE TABLE eventsymptoms (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "event_id TEXT, " +
            "symptom_id TEXT, " +
            "severity_id TEXT, " +
            "mood_id TEXT); ";

    private static final String DATABASE_CREATE06 = "CREATE TABLE eventmoods (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "event_id TEXT, " +
            "mood_id TEXT, " +
            "mood_enabled TEXT);";

    /**
     * The seeded lists as {name, value}. A value is the suffix of the ids of its views: "ll" and
     * "sb" for a symptom, "ll" and "tb" for a mood.
     */
    private static final String[][] SYMPTOMS = {{"Cramps", "Cramps"}, {"Acne", "Acne"},
            {"Bloating", "Bloating"}, {"Headache", "Headache"}, {"Backache", "Backache"},
            {"Nausea", "Nausea"}};

    /**
     * The eighth entry is the row that onUpgrade rewrites by _id 8.
     */
    private static final String[][] MOODS = {{"Happy", "happy"}, {"Calm", "calm"},
            {"Sad", "sad"}, {"Angry", "angry"}, {"Anxious", "anxious"},
            {"Irritable", "irritable"}, {"Emotional", "emotional"}, {"Fatigued", "fatigued"}};


}
