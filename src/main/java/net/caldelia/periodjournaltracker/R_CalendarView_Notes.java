/*
 * Loads the notes column of the day's row into etNotes, found from the stored view's root, or
 * clears the field when the day has no row; all three setters must be called before run.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

public class R_CalendarView_Notes implements Runnable{
	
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
		EditText etNotes;
		etNotes = (EditText)view.getRootView().findViewById(R.id.etNotes);
		
		DbAdapter mDbHelper = new DbAdapter(context);
		 mDbHelper.open();
		 Cursor cur = mDbHelper.returnNote(sDatetime);
		if(cur.getCount()>=1)
		{
			// Only the cursor's current row is read.
			String note = cur.getString(cur.getColumnIndexOrThrow("notes"));
			cur.close();
			etNotes.setText(note);
		}
		else
		{
			etNotes.setText(null);
		}
		cur.close();
		mDbHelper.close();
	}
}
