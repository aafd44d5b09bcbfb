/*
 * Stores a day, a context and a view through setters; run only looks up the grid view by id
 * beneath the stored view.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class R_CalendarView_SetCurrentDay implements Runnable
{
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
		
		// The local variable shadows the field, which is why the field is reached through
		// this.view.
		GridView view = (GridView) this.view.findViewById(R.id.gridview);
		
	}

}
