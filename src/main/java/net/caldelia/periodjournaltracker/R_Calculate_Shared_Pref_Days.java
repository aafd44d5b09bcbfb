package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.joda.time.DateTime;

/**
 * Recomputes cycle figures from the last six months of events and stores them as strings in the
 * default SharedPreferences. The static fields keep the last values for every caller. Call
 * setcontext before run.
 */
public class R_Calculate_Shared_Pref_Days implements Runnable {

    public static int iCycleLength = 28;
    public static int iPeriodLength = 5;
    public static int iOvulationDay = 14;
    public static int iLutealLength = 13;
    public static int iFertileLength = 7;
    private Context context;
    /**
     * Captured when the object is built, so an instance that is run later still uses the old
     * current time.
     */
    private DateTime currentDateTime = new DateTime();
    private int iMonthstogoback = 6;
    private int iMinCycleLength = 15;

    public void setcontext(Context c) {
        context = c;
    }

    @Override
    public void run() {
        DbAdapter mDbHelper = new DbAdapter(context);
        mDbHelper.open();
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        //////////////////get days back////////////
        String sEnddate = currentDateTime.toString("yyyy-MM-dd 00:00:00");
        String sStartdate = currentDateTime.minusMonths(iMonthstogoback).toString("yyyy-MM-dd 00:00:00");
        Cursor cur = mDbHelper.startdifference(sStartdate, sEnddate);

        ///////////////////GET HISTORY SETTTINGS////////////////////////////////////
        Boolean bCycleLength = sPrefs.getBoolean("cycle", true);
        Boolean bPeriodLength = sPrefs.getBoolean("period_length", true);
        Boolean bFertilityLength = sPrefs.getBoolean("fertility", true);
        Boolean bLutealLength = sPrefs.getBoolean("luteal", true);
        //get period length and fertile length values
        if (bPeriodLength) {
            // iMonthstogoback months of data, with an end day counted only if it falls within 10
            // days of its start. getInt truncates the average, and +1 counts the start and end
            // days inclusively. An average of 4.6 becomes 4, then 5.
            Cursor cur1 = mDbHelper.getPeriodLength(iMonthstogoback, 10);
            if (cur1 != null) {
                iPeriodLength = (cur1.getInt(cur1.getColumnIndexOrThrow("diff")) + 1);
                SharedPreferences.Editor editor = sPrefs.edit();
                editor.putString("period_length_number", String.valueOf(iPeriodLength));
                editor.commit();
                cur1.close();
            }
        }
        if (bFertilityLength) {
            SharedPreferences.Editor editor = sPrefs.edit();
            // iFertileLength is not recomputed here, so this stores its current value, 7 unless
            // changed elsewhere.
            editor.putString("fertility_length", String.valueOf(iFertileLength));
            editor.commit();

        }
        // The 15-day minimum keeps short averages from overwriting the stored value. The luteal
        // length is half the cycle with integer division, so an average of 29 gives 14.
        if (cur != null && cur.getInt(cur.getColumnIndexOrThrow("diff")) >= iMinCycleLength && bLutealLength) {
            iLutealLength = cur.getInt(cur.getColumnIndexOrThrow("diff")) / 2;
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putString("luteal_length", String.valueOf(iLutealLength));
            editor.commit();
        }
        ////////////////////////CYCLE LENGTH////////////////////////
        //if setting is on and the average cycle is at least the minimum cycle length///
        if (cur != null && cur.getInt(cur.getColumnIndexOrThrow("diff")) >= iMinCycleLength && bCycleLength) {////Get the cycle length value
            // The average is truncated, so 28.7 days gives 28.
            iCycleLength = cur.getInt(cur.getColumnIndexOrThrow("diff"));
            SharedPreferences.Editor editor = sPrefs.edit();
            editor.putString("cycle_length", String.valueOf(iCycleLength));
            editor.commit();
        }
        else {
            // read the stored values, falling back to the defaults
            iCycleLength = Integer.parseInt(sPrefs.getString("cycle_length", String.valueOf(iCycleLength)));
            iPeriodLength = Integer.parseInt(sPrefs.getString("period_length_number", String.valueOf(iPeriodLength)));
            iOvulationDay = Integer.parseInt(sPrefs.getString("ovulation_day", String.valueOf(iOvulationDay)));
            iFertileLength = Integer.parseInt(sPrefs.getString("fertile_length", String.valueOf(iFertileLength)));
            iLutealLength = Integer.parseInt(sPrefs.getString("luteal_length", String.valueOf(iLutealLength)));
        }
        mDbHelper.close();
        if (cur != null) {
            cur.close();
        }

    }
}
