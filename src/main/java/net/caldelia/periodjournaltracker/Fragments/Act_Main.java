/*
 * Shows the days left until the next predicted period, or the days it is late, and the next
 * fertile date. These come from the last recorded period start and the cycle and fertility lengths
 * in preferences. Each resume recomputes that text and clears the reminder notification, and
 * creation sets today's date and may show the change log. The options menu opens the about,
 * settings and mood screens, passing the date to the mood screen, or opens the store listing with
 * a web fallback.
 */
package net.caldelia.periodjournaltracker.Fragments;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import net.caldelia.periodjournaltracker.Activity.Act_About_Main;
import net.caldelia.periodjournaltracker.Activity.Act_Add_Mood;
import net.caldelia.periodjournaltracker.Activity.ChangeLog;
import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;
import net.caldelia.periodjournaltracker.Settings.Act_Settings_Main;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class Act_Main extends Fragment{
	
	private static final int HOWYOUFEEL_LIST = Menu.FIRST;
	private static final int ABOUT_LIST = Menu.FIRST + 1;
	private static final int RATE_IT = Menu.FIRST + 2;
	private static final int SETTINGS_ID = Menu.FIRST + 3;
	
	String CurrentDate;
	
	
	
	@Override 
	public void onResume() {
		super.onResume();
		SetPredictedText();
		killremindernotification();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu would not be called for this fragment.
		setHasOptionsMenu(true);
		Bundle args = getArguments();
    	onNewIntent(args);
    	ChangeLog cl = new ChangeLog(getActivity());
	           // The change log dialog appears only when firstRun reports true.
	           if (cl.firstRun()){ cl.getLogDialog().show();}
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_main, container, false);
	   }
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {     
		menu.add(0, ABOUT_LIST, 0, getString(R.string.menu_about));
		menu.add(0, RATE_IT, 0, getString(R.string.Rate_App));
		menu.add(0, SETTINGS_ID, 0, getString(R.string.menu_settings));
		// Only this item is forced onto the action bar; the other three keep the default
		// placement.
		menu.add(0, HOWYOUFEEL_LIST, 0, R.string.mHowDoYouFeel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 super.onCreateOptionsMenu(menu, inflater);
	    
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		Intent m;
		switch (item.getItemId()) {
		
			case ABOUT_LIST:
				i = new Intent(getActivity(), Act_About_Main.class);
				startActivity(i);
				break;  
			case HOWYOUFEEL_LIST:
				m = new Intent(getActivity(), Act_Add_Mood.class);
				m.putExtra("date", CurrentDate);
				startActivity(m);
				break;
			 
			case SETTINGS_ID:
				i = new Intent(getActivity(), Act_Settings_Main.class);
				startActivity(i);
				break;
				
			case RATE_IT:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Tries the store app link first, then the web page, and shows a toast only when
				// neither can be opened.
				intent.setData(Uri.parse("market://details?id=com.example.Pocket_RV"));
				if (!MyStartActivity(intent)){
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.Pocket_RV"));
					if (!MyStartActivity(intent)){
						Toast.makeText(getActivity(), "Could not open Android market, please install the market app.",Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
				
		}
		return false;

	}  

	public void onNewIntent(Bundle args) {
		DateTime currentDateTime = new DateTime();
		 if(CurrentDate != null) {
				CurrentDate = args.getString("date");
		 }
		 // Whatever the branch above did, CurrentDate ends as today's date in year-month-day form.
		 CurrentDate = currentDateTime.toString("YYYY-MM-dd");
	}
	
	   private void killremindernotification(){
			NotificationManager notificationmanager = (NotificationManager)	getActivity().getSystemService		(Context.NOTIFICATION_SERVICE);	
			// Cancels the notification whose id is the reminder_started resource value, so the
			// code that posts it must use that same id.
			notificationmanager.cancel(R.string.reminder_started);	
		}
	   
	
	private boolean MyStartActivity(Intent aIntent) {
	    try
	    {
	        startActivity(aIntent);
	        return true;
	    }
	    catch (ActivityNotFoundException e)
	    {
	        // False means no installed activity can handle the intent, which lets the caller fall
	        // back.
	        return false;
	    }
	}
	
	private void SetPredictedText(){
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		TextView tvDaysLeftNumText = (TextView) getView().findViewById(R.id.tvDaysLeft);
		TextView tvDaysLeftNum = (TextView) getView().findViewById(R.id.tvDaysLeftNum);
		TextView tvDays = (TextView) getView().findViewById(R.id.tvDays);
		TextView tvNextFertileNum = (TextView) getView().findViewById(R.id.tvNextFertileNum);
		
		int iFertileLength = 0;
		int iCycleLenghth = 0;
		DateTime currentDatetime =  new DateTime();
		
		String sCycleLength = getPrefs.getString("cycle_length", String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength));
	    // An empty stored length leaves the length at 0; otherwise one day is added, so 28 becomes
	    // 29.
	    if (sCycleLength == null || "".equals(sCycleLength)){
	    } else 
	    	iCycleLenghth = Integer.parseInt(sCycleLength) +1;
	    
	    String sFertilityLength = getPrefs.getString("fertility_length", String.valueOf(R_Calculate_Shared_Pref_Days.iFertileLength));

	    if (!sFertilityLength.equals("")){
	    	iFertileLength = Integer.parseInt(sFertilityLength);
	    }
	    
		DbAdapter mDbHelper = new DbAdapter(getActivity());
	    mDbHelper.open();
	    Cursor cur = mDbHelper.getlastdateofperiodstartonly();
	    
	    if (cur.getCount()>= 1){
	    	 String sLastRealPeriod = cur.getString(cur.getColumnIndex("event_date"));
	    	 // The first ten characters, the year-month-day part, are parsed as a date at the
	    	 // start of that day.
	    	 DateTime lastperiod = new DateTime(sLastRealPeriod.subSequence(0, 10));
				cur.close();
				
				if (sLastRealPeriod != null){
					
				// Whole calendar days from today to the last start plus the stored cycle length
				// (iCycleLenghth less one), whatever the hour: a start 10 days ago with 28 gives 18.
				int diff = Days.daysBetween(currentDatetime.withTimeAtStartOfDay(), lastperiod.plusDays(iCycleLenghth - 1)).getDays();
	    	
				// Negative difference means the period is late
				if (diff <=-1) {
					tvDaysLeftNumText.setText(R.string.tvDaysLeftText);
					tvDaysLeftNum.setTextColor(Color.RED);
					tvDaysLeftNumText.setTextColor(Color.RED);
					// The late count is shown as a positive number: a diff of -3 shows "3" in red.
					tvDaysLeftNum.setText(String.valueOf(-diff));
					tvDays.setVisibility(View.GONE);
					// Late case skips a whole cycle ahead: with a stored length of 28, fertility 5
					// and a luteal length of 14, the date is start + 58 - 5 - 13 = 40 days after
					// the last start.
					tvNextFertileNum.setText(lastperiod.plusDays(iCycleLenghth).plusDays(iCycleLenghth).minusDays(iFertileLength).minusDays(R_Calculate_Shared_Pref_Days.iLutealLength-1).toString("MMM-dd"));
				
				} else {	
					tvDaysLeftNum.setTextColor(Color.BLACK);
					tvDaysLeftNumText.setText(R.string.tvDaysLeft);
					tvDaysLeftNum.setText(String.valueOf(diff));
					// With the same numbers, start + 29 - 5 - 13 gives a fertile date 11 days
					// after the last start.
					tvNextFertileNum.setText(lastperiod.plusDays(iCycleLenghth).minusDays(iFertileLength).minusDays(R_Calculate_Shared_Pref_Days.iLutealLength-1).toString("MMM-dd"));
					
					
				}
				
				}
	    }	
	    else
	    	cur.close();
	    mDbHelper.close();
	}
	
	
}
