package net.caldelia.periodjournaltracker.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class Act_Widget_Main extends AppWidgetProvider {
	public static ComponentName thisWidget;

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);	
		for (int i = 0; i < appWidgetIds.length; i++) {
			thisWidget = new ComponentName(context, Act_Widget_Main.class);
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			int iCycleLenghth = 0;
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.act_widget);
			String sCycleLength = getPrefs.getString("cycle_length", String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength));
			// The stored cycle length is raised by one before use, so a "28" setting gives 29. An
			// empty value leaves it at 0, and a non-numeric value makes parseInt throw.
			if(sCycleLength!=null&&!"".equals(sCycleLength)){iCycleLenghth = Integer.parseInt(sCycleLength)+1;}

			//calc cycle
			DbAdapter mDbHelper = new DbAdapter(context);
			mDbHelper.open();
			Cursor cur = mDbHelper.getlastdateofperiodstartonly();
	        // With no recorded start the layout's own text and bar stay as they are.
	        if ( cur.getCount() >= 1)
	        {
	        String sLastRealPeriod = cur.getString(cur.getColumnIndex("event_date"));
	        // only the date part (yyyy-MM-dd) of the stored value is used
	        DateTime lastperiod = new DateTime(sLastRealPeriod.subSequence(0, 10));
	        
	        DateTime currentDatetime = new DateTime();
	        // Whole calendar days from today to the last start plus the stored length (one less
	        // than iCycleLenghth). A start 10 days ago with 28 gives 18, and the value goes
	        // negative once that day has passed.
	        int diff = Days.daysBetween(currentDatetime.withTimeAtStartOfDay(), lastperiod.plusDays(iCycleLenghth - 1)).getDays();
	        // Past the expected day the bar is kept full and the count shows in red.
	        if (diff<=-1){
	        	views.setProgressBar(R.id.progressBarToday,iCycleLenghth, iCycleLenghth,false);
	        	views.setTextViewText(R.id.tv_act_widget_text, "+" + (-diff));
	        	views.setTextColor(R.id.tv_act_widget_text, Color.RED);
	        }else{
	        views.setProgressBar(R.id.progressBarToday,iCycleLenghth, diff,false);
	        views.setTextViewText(R.id.tv_act_widget_text, String.valueOf(diff));
	        // Undoes the red colour a late period set, as an update reapplies onto the same view.
	        views.setTextColor(R.id.tv_act_widget_text, Color.BLACK);}
	        }
	        //calc cycle end
	        cur.close();
	        mDbHelper.close();
			
			
			Intent intent = new Intent(context, Act_Main_Menu.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, intent, 0);

			views.setOnClickPendingIntent(R.id.llWigMain, pendingIntent);
			// Updating by component name refreshes every instance of this widget on each pass.
			AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, views);	
		}
	}
}
