/*
 * Builds the day markers that a calendar month view draws and hands them to an Adp_Calendar.
 * setvariables must be called before run, because run reads the context, the start and end strings
 * and the adapter that it stores. run first projects cycles forward from the latest period-start
 * row, using lengths from shared preferences, to fill the next-period, fertile and ovulation
 * lists. It then scans stored rows from a month before to a month after the shown range for
 * recorded starts, ends and notes. Every list holds two-digit day-of-month strings for the month
 * of startdatetime only, and each run clears and refills them.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class R_CalendarAdapter_Helper implements Runnable
{
	private Context context;
	private String enddatetime = "";
	private String startdatetime = "";
	/**
	 * These defaults are static values read when the object is created. GetSharedPrefs later
	 * overwrites the period, cycle and fertile lengths, while both luteal values keep their
	 * defaults.
	 */
	private int iPeriodLength = R_Calculate_Shared_Pref_Days.iPeriodLength;
	private int iLutealLength_for_fertility = R_Calculate_Shared_Pref_Days.iLutealLength -1;
	private int iLutealLength = R_Calculate_Shared_Pref_Days.iLutealLength;
	
	private int iCycleLength;
	private int iFertileLength = R_Calculate_Shared_Pref_Days.iFertileLength;
	private DateMidnight dmCurrentMonth;
	
	private String sLastRealPeriod;
	private DateTime currentDateTime;
	private DateMidnight start;
	
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> alRealPeriod = new ArrayList<String>(); 
	private ArrayList<String> alNote = new ArrayList<String>(); 
	private ArrayList<String> alOvulation = new ArrayList<String>(); 
	private ArrayList<String> alFertile = new ArrayList<String>(); 
	private ArrayList<String> alNext_Period = new ArrayList<String>(); 
	Adp_Calendar adapter = new Adp_Calendar(context);
	
	public void setvariables(Context c, String Startdatetime, String Enddatetime, Adp_Calendar Adapter,  DateTime currentdatetime)
	{
		this.context = c;
		this.enddatetime = Enddatetime;
		this.startdatetime = Startdatetime;
		this.currentDateTime = currentdatetime; 	
		this.adapter = Adapter;
	}
	@Override
	public void run() {
		
		// CLEAR ALL Arrays //
		items.clear();
		alRealPeriod.clear();	
		alNext_Period.clear(); 
		alOvulation.clear(); 
		alFertile.clear(); 
		alNote.clear();

		DbAdapter mDbHelper = new DbAdapter(context);
		mDbHelper.open();
		
		// The first ten characters of startdatetime must form a yyyy-MM-dd date, and that date's
		// month decides which days every list keeps.
		dmCurrentMonth = new DateMidnight(startdatetime.subSequence(0, 10));
		
		// This must run before the arithmetic below, since it is the only place that sets
		// iCycleLength; a non-numeric preference throws here, outside any try.
		GetSharedPrefs();
		
		// Get last entered real period //
		Cursor cur = mDbHelper.returnLastPeriod();
		if(cur.getCount() > 0){
				try {
					int iStartPeriod = cur.getInt(cur.getColumnIndexOrThrow("start_period"));
					// When the row does not mark a start, sLastRealPeriod keeps whatever an
					// earlier run stored; if that is still null, subSequence throws and the empty
					// catch skips every prediction.
					if(iStartPeriod == 1){
					sLastRealPeriod = cur.getString(cur.getColumnIndexOrThrow("event_date"));
					}
						start = new DateMidnight(sLastRealPeriod.subSequence(0, 10));
						cur.close();
						
						int days_between = Days.daysBetween(start, dmCurrentMonth.dayOfMonth().withMaximumValue()).getDays();
						
						// The number of whole cycles between the last start and the shown month's
						// last day sets daystillnext. For example, 70 days with a 28-day cycle
						// gives 2.5, truncated to 2, so daystillnext is 56; 20 days gives 0, which
						// falls back to one cycle, 28.
						double dCycleLength_into_days_between = (double) days_between / iCycleLength;
						int iCycleLength_into_days_between = (int) dCycleLength_into_days_between;
						int daystillnext; 
						
						if(iCycleLength_into_days_between >= 1)
							daystillnext = iCycleLength_into_days_between * iCycleLength;
						else
							daystillnext = iCycleLength;
						
						// Calculating Next Period //
						for (int i = 0; i < iPeriodLength; i++) {
							// Three projected cycles are checked: one cycle before daystillnext,
							// at it, and one after, because a month can hold the tail of one cycle
							// and the start of the next. With daystillnext 56 and a 28-day cycle
							// they begin 28, 56 and 84 days after the last start, each spanning
							// iPeriodLength days.
							if (dmCurrentMonth.toString("yyyy-MM").equals(start.plusDays(daystillnext + i).minusDays(iCycleLength).toString("yyyy-MM"))){
								
								alNext_Period.add(start.plusDays(daystillnext + i).minusDays(iCycleLength).toString("dd"));
								}
						}
						for (int i = 0; i < iPeriodLength; i++) {
							if (dmCurrentMonth.toString("yyyy-MM").equals(start.plusDays(daystillnext + i).toString("yyyy-MM"))){
								
								alNext_Period.add(start.plusDays(daystillnext + i).toString("dd"));
								}
						}
						for (int i = 0; i < iPeriodLength; i++) {
							if (dmCurrentMonth.toString("yyyy-MM").equals(start.plusDays(daystillnext + i).plusDays(iCycleLength).toString("yyyy-MM"))){
								
								alNext_Period.add(start.plusDays(daystillnext + i).plusDays(iCycleLength).toString("dd"));
								}
						}
						// Calculating Fertile dates //
						for (int i = 0; i < iFertileLength; i++) {
							// The fertile window runs iFertileLength days backward from
							// daystillnext minus iLutealLength_for_fertility; with luteal 14,
							// fertile 6 and daystillnext 56 that is offsets 43 down to 38. Days
							// already in alNext_Period are skipped, matched by day-of-month only.
							// Ovulation below is the single day daystillnext minus iLutealLength,
							// offset 42 here.
							if (dmCurrentMonth
												.toString("yyyy-MM")
												.equals(start.plusDays(
														daystillnext
																- iLutealLength_for_fertility
																- i)
														.toString("yyyy-MM"))
										&& !alNext_Period.contains(start
												.plusDays(
														daystillnext
																- iLutealLength_for_fertility
																- i)
												.toString("dd")))
											alFertile.add(start
												.plusDays(
														daystillnext
																- iLutealLength_for_fertility
																- i)
												.toString("dd"));
										}
						// Calculating Fertile dates for NEXT PERIOD //
						DateMidnight NextMonthStart = start.plusDays(iCycleLength + daystillnext);
						// NextMonthStart is one cycle after daystillnext, so this loop repeats the
						// window for a cycle that can begin after the shown month while its
						// fertile days fall inside it. The ovulation check after the loop does the
						// same.
						for (int i = 0; i < iFertileLength; i++) {
							
							if (dmCurrentMonth
									.toString("yyyy-MM")
									.equals(NextMonthStart.minusDays(
											iLutealLength_for_fertility + i)
											.toString("yyyy-MM"))
									&& !alNext_Period.contains(NextMonthStart
											.minusDays(
													iLutealLength_for_fertility
															+ i).toString(
													"dd")))
								alFertile
										.add(NextMonthStart
												.minusDays(
														iLutealLength_for_fertility + i)
												.toString("dd"));
								}
						// Calculating Ovulation dates //
						if (dmCurrentMonth.toString("yyyy-MM").equals(start.plusDays(daystillnext - iLutealLength).toString("yyyy-MM")) && !alNext_Period.contains(start.plusDays( daystillnext - iLutealLength).toString("dd")))
							alOvulation.add(start.plusDays( daystillnext - iLutealLength).toString("dd"));
						
						// Calculating Ovulation dates for next period //
						if (dmCurrentMonth.toString("yyyy-MM")
								.equals(NextMonthStart
										.minusDays(iLutealLength).toString(
												"yyyy-MM"))
								&& !alNext_Period.contains(NextMonthStart
										.minusDays(iLutealLength).toString(
												"dd")))
							alOvulation.add(NextMonthStart.minusDays(iLutealLength).toString("dd"));					
				} catch (Exception e) {
				}
		}
		cur.close();
		mDbHelper.close();
		
		
		
		
		//Get real and next period, period notes, symptoms notes and mood notes for calendar//
		DateMidnight dmMonthBefore = new DateMidnight(startdatetime.subSequence(0,10));
		mDbHelper.open();
		DateTime plusonemonth = new DateTime(enddatetime.subSequence(0, 10));		
		// The query spans one month before startdatetime to one month past enddatetime, so periods
		// that start or end outside the shown month but cover its days are still read.
		Cursor cur1 = mDbHelper.returnMonthDateSet(dmMonthBefore.minusMonths(1).toString("yyyy-MM-dd 00:00:00"),plusonemonth.plusMonths(1).toString("yyyy-MM-dd 00:00:00"));
		
		if(cur1!=null)
		{
			// Both values carry over between rows: an end row pairs with the latest start row seen
			// before it in cursor order, and an end row with no earlier start is ignored.
			String sTempStart = null;
			String sTempEnd = null;

				try {
					while (cur1.isAfterLast() == false) {
						int startPeriodTrue = cur1.getInt(cur1.getColumnIndexOrThrow("start_period"));
						int endPeriodTrue = cur1.getInt(cur1.getColumnIndexOrThrow("end_period"));
						
						// A recorded start in the shown month marks its day as period and as note,
						// and also adds the following iPeriodLength days in this month to
						// alNext_Period.
						if(startPeriodTrue >= 1 ){ 		
							sTempStart = cur1.getString(cur1.getColumnIndexOrThrow("event_date"));
							DateMidnight dmTempStart1 = new DateMidnight(sTempStart.subSequence(0, 10));
							
							if (dmCurrentMonth.toString("yyyy-MM").equals(dmTempStart1.toString("yyyy-MM"))){
								
								alRealPeriod.add(dmTempStart1.toString("dd"));
								alNote.add(dmTempStart1.toString("dd"));
								for (int i = 0; i < iPeriodLength; i++){
									
									if (dmCurrentMonth.toString("yyyy-MM").equals(dmTempStart1.plusDays(i).toString("yyyy-MM")))
										alNext_Period.add(dmTempStart1.plusDays(i).toString("dd"));
								
								}
							}
						}
						
						if(endPeriodTrue >= 1 && sTempStart != null){	
							sTempEnd = cur1.getString(cur1.getColumnIndexOrThrow("event_date"));
							
							DateMidnight dmTempStart = new DateMidnight(sTempStart.subSequence(0, 10));
							DateMidnight dmTempEnd = new DateMidnight(sTempEnd.subSequence(0, 10));	
							// This counts days from start to end inclusive: a start on the 3rd and
							// an end on the 7th gives diff 5, and the loop adds days 7, 6, 5, 4
							// and 3, keeping only those in the shown month.
							int diff = Days.daysBetween(dmTempStart.minusDays(1), dmTempEnd).getDays();
							for (int i = 0; i < diff; i++){
								 
							if (dmCurrentMonth.toString("yyyy-MM").equals(dmTempEnd.minusDays(i).toString("yyyy-MM")))
								alRealPeriod.add(dmTempEnd.minusDays(i).toString("dd"));
	
							}
						}
						
						String datetime = cur1.getString(cur1.getColumnIndexOrThrow("event_date"));
						String sNote = cur1.getString(cur1.getColumnIndexOrThrow("notes"));
						
						DateMidnight dmStartPeriods = new DateMidnight(datetime.subSequence(0, 10));	
						
						int iSymptoms = cur1.getInt(cur1.getColumnIndexOrThrow("symptom_id"));
						int iSeverity = cur1.getInt(cur1.getColumnIndexOrThrow("severity_id"));
						int iMood = cur1.getInt(cur1.getColumnIndexOrThrow("mood_id"));
						int iMoodEnabled = cur1.getInt(cur1.getColumnIndexOrThrow("mood_enabled"));
						
							  
						if ((dmCurrentMonth.toString("yyyy-MM").equals(dmStartPeriods.toString("yyyy-MM")) && sNote != null && !sNote.isEmpty()))
							alNote.add(dmStartPeriods.toString("dd"));
						if ((dmCurrentMonth.toString("yyyy-MM").equals(dmStartPeriods.toString("yyyy-MM")) && iSymptoms >= 1  && iSeverity >= 1))
							alNote.add(dmStartPeriods.toString("dd"));
						if ((dmCurrentMonth.toString("yyyy-MM").equals(dmStartPeriods.toString("yyyy-MM")) && iMood >= 1 && iMoodEnabled >= 1))
							alNote.add(dmStartPeriods.toString("dd"));
						
						// Because sTempEnd keeps the last end seen, every later row in the shown
						// month adds that end day to alNote again, so the list can repeat days.
						if (dmCurrentMonth.toString("yyyy-MM").equals(dmStartPeriods.toString("yyyy-MM"))&& sTempEnd != null){
							DateTime end = new DateTime(sTempEnd.subSequence(0,10));
							if (dmCurrentMonth.toString("yyyy-MM").equals(end.toString("yyyy-MM")))
								alNote.add(end.toString("dd"));
							}
						
						cur1.moveToNext();
					}
				} catch (SQLException e) {
	
				}
			cur1.close();
		}
		this.adapter.setItems(items,alRealPeriod, alNext_Period, alOvulation, alFertile, alNote, startdatetime,enddatetime,currentDateTime);
		adapter.notifyDataSetChanged();
	mDbHelper.close();
	}
	
	
	/**
	 * Preferences store these numbers as strings, defaulting to the static values, and each must
	 * parse as an integer.
	 */
	private void GetSharedPrefs() {
		
		SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		String sCycleLength= sPrefs.getString("cycle_length", String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength));
		iCycleLength = Integer.parseInt(sCycleLength);
		
		String sFertilityLength= sPrefs.getString("fertility_length", String.valueOf(R_Calculate_Shared_Pref_Days.iFertileLength));
		iFertileLength = Integer.parseInt(sFertilityLength);

		String sPeriodLenghth = sPrefs.getString("period_length_number", String.valueOf(R_Calculate_Shared_Pref_Days.iPeriodLength));
		iPeriodLength = Integer.parseInt(sPeriodLenghth);

	}
	
}
