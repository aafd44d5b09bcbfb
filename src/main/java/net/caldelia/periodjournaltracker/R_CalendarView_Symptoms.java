/*
 * Shows a day's symptoms and their severities in the stored view's hierarchy; all three setters
 * must be called before run. run first hides the row of every known symptom. Then, for each of the
 * day's rows with a severity of at least 1, it shows llSymptoms, hides etSymptoms, reveals the row
 * with id "ll" plus the symptom value, and sets the seek bar with id "sb" plus that value to the
 * severity.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class R_CalendarView_Symptoms implements Runnable {
	private Context context;
	private String sDatetime ;
	private View view;
	
	public void setday (String datetime)
	{
		this.sDatetime = datetime;
	}
	
	public void setcontext (Context c)
	{
	this.context = c;	
	}
	
	public void setView (View v)
	{
		this.view = v;
	}
	
	@Override
	public void run() {
		GetAllSymptomsandclear();
		DbAdapter mDbHelper = new DbAdapter(context);
		 mDbHelper.open();
		Cursor cur = mDbHelper.returnSymtomsonDay(sDatetime);
		
		LinearLayout llSymptoms;
		llSymptoms = (LinearLayout)view.getRootView().findViewById(R.id.llSymptoms);
		EditText etSymptoms;
		etSymptoms = (EditText)view.getRootView().findViewById(R.id.etSymptoms);
		// If the day has rows but all have a severity below 1, the panel and the text field stay
		// as they were.
		if(cur.getCount()>=1){			
			while(cur.isAfterLast()==false){
				
				int severity = cur.getInt(cur.getColumnIndexOrThrow("severity_id"));
				if(severity>=1){
				llSymptoms.setVisibility(view.VISIBLE);
				etSymptoms.setVisibility(view.GONE);
			
				String symptom_id = cur.getString(cur.getColumnIndexOrThrow("value"));
				int linerlayout = context.getResources().getIdentifier("ll" + symptom_id, "id", context.getPackageName()); 
				int seekbar = context.getResources().getIdentifier("sb" + symptom_id, "id", context.getPackageName()); 
				SeekBar sb = (SeekBar) view.getRootView().findViewById(seekbar);
				LinearLayout ll = (LinearLayout) view.getRootView().findViewById(linerlayout);				
				ll.setVisibility(view.VISIBLE);
				// The stored severity number becomes the bar's progress unchanged.
				sb.setProgress(severity);
				}
				cur.moveToNext();
			}
		}else{
			llSymptoms.setVisibility(view.GONE);
			etSymptoms.setVisibility(view.VISIBLE);
		}
		cur.close();
		mDbHelper.close();		
	}
	
	/**
	 * Hides the row of every symptom so that none from a previously shown day stays visible; each
	 * symptom value needs a matching ll id in the layout.
	 */
	private void  GetAllSymptomsandclear()
	{
		 DbAdapter mDbHelper = new DbAdapter(context);
		 mDbHelper.open();
		 
			 Cursor cur = mDbHelper.GetAllSymptoms();
			 if(cur.getCount()>=1){			
					while(cur.isAfterLast()==false){
					
						String symptom_id = cur.getString(cur.getColumnIndexOrThrow("value"));
						int linerlayout = context.getResources().getIdentifier("ll" + symptom_id, "id", context.getPackageName()); 	
						LinearLayout ll = (LinearLayout) view.getRootView().findViewById(linerlayout);				
						ll.setVisibility(view.GONE);
						cur.moveToNext();
					}
			 }
		 cur.close();
		 mDbHelper.close();

	}
}
