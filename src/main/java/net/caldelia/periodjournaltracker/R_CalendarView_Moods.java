/*
 * Shows a day's moods in the view hierarchy that contains the stored view; setday, setcontext and
 * setView must be called before run. run first hides the row of every known mood. Then, for each
 * of the day's rows with mood_enabled set, it shows llMoods, hides etMoods and reveals the row
 * whose id is "ll" plus the mood value. A day with no rows shows the text field instead.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class R_CalendarView_Moods implements Runnable {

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
		GetAllMoodsandclear();
		DbAdapter mDbHelper = new DbAdapter(context);
		 mDbHelper.open();
		Cursor cur = mDbHelper.returnMoodsonDay(sDatetime);
		
		LinearLayout llMoods;
		llMoods = (LinearLayout)view.getRootView().findViewById(R.id.llMoods);
		EditText etMoods;
		etMoods = (EditText)view.getRootView().findViewById(R.id.etMoods);
		
		// If the day has rows but none is enabled, the panel and the text field keep the
		// visibility they had before.
		if(cur.getCount()>=1){			
			while(cur.isAfterLast()==false){
				
				int enabled = cur.getInt(cur.getColumnIndexOrThrow("mood_enabled"));
				if (enabled >=1){
					llMoods.setVisibility(view.VISIBLE);
					etMoods.setVisibility(view.GONE);
				
					String mood_id = cur.getString(cur.getColumnIndexOrThrow("value"));
					// getIdentifier returns 0 when no id has that name, so every mood value needs
					// a matching ll id in the layout.
					int linerlayout = context.getResources().getIdentifier("ll" + mood_id, "id", context.getPackageName()); 
					LinearLayout ll = (LinearLayout) view.getRootView().findViewById(linerlayout);				
					ll.setVisibility(view.VISIBLE);
				}

			cur.moveToNext();
			}
		}else{
			llMoods.setVisibility(view.GONE);
			etMoods.setVisibility(view.VISIBLE);
		}
		cur.close();
		mDbHelper.close();		
	}
	
	private void GetAllMoodsandclear() {
		
		 DbAdapter mDbHelper = new DbAdapter(context);
		 mDbHelper.open();
		 
			 Cursor cur = mDbHelper.GetAllMoods();
			 if(cur.getCount()>=1){			
					while(cur.isAfterLast()==false){					
						String mood_id = cur.getString(cur.getColumnIndexOrThrow("value"));
						int linerlayout = context.getResources().getIdentifier("ll" + mood_id, "id", context.getPackageName()); 
						LinearLayout ll = (LinearLayout) view.getRootView().findViewById(linerlayout);				
						ll.setVisibility(view.GONE);
						cur.moveToNext();
					}
			 }
		 cur.close();
		 mDbHelper.close();		 
	}
}
