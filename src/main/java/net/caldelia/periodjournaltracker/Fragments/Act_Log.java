/*
 * Shows the logged period events as a list, with the stored cycle, period and fertility lengths
 * above it, and lets a row be deleted from a long-press menu. Each resume reads the date argument
 * and the three preference values, then fillData builds a new cursor adapter and registers the
 * list for the context menu. The adapter field is shared state: fillData replaces it, the delete
 * dialog requeries its cursor, and closeList closes its cursor and database when the list is
 * replaced or the fragment is destroyed.
 */
package net.caldelia.periodjournaltracker.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import net.caldelia.periodjournaltracker.DbAdapter;
import net.caldelia.periodjournaltracker.R;
import net.caldelia.periodjournaltracker.R_Calculate_Shared_Pref_Days;

public class Act_Log extends ListFragment {

	
	/**
	 * Menu.FIRST is 1, so this equals FIRST below: the delete item is added with group Cycle and
	 * id FIRST, and the switch in onContextItemSelected matches it on case Cycle.
	 */
	private static final int Cycle = Menu.FIRST;
	private static final int FIRST = 1;
	private static final int DefaultCycleLenth = 2;
	private static final int HOWYOUFEEL_LIST = 3;
	
	String CurrentDate;
	String sCycleLength;
	String sPeriodLength;
	String sFertilityLength;
	SimpleCursorAdapter adapter;


	
    @Override
	  public void onSaveInstanceState(Bundle outState) {
		  super.onSaveInstanceState(outState);
		  // Marks the fragment as visible to the user whenever its state is saved.
		  setUserVisibleHint(true);
	  }
	
	
    @Override
    public void onResume() {	
    	super.onResume();  	
    	// Expects arguments carrying a "date" entry; getArguments returning null would throw
    	// inside onNewIntent.
    	Bundle args = getArguments();
    	onNewIntent(args);   	
    	// Must run before fillData, which writes these three strings into the header views.
    	GetSharedPreferences(); 
    	fillData(CurrentDate);
    	// Registered on each resume so that long-pressing a row builds the delete menu.
    	registerForContextMenu(getListView());	
    		
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	}
    
    /**
     * The last list's cursor and connection stay open while the screen lives, and close here.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	closeList();
    }
    
    /**
     * Closes the shown list's cursor and the connection it reads from, if a list was shown.
     */
    private void closeList() {
    	if (adapter != null) {
    		adapter.getCursor().close();
    		((SQLiteCursor) adapter.getCursor()).getDatabase().close();
    	}
    }
    
	
	@SuppressLint({ "NewApi", "InlinedApi" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_log, container, false);  	      
  }
	
	/**
	 * Preferences are read as strings, with the numeric defaults from R_Calculate_Shared_Pref_Days
	 * turned into text, so the header shows them exactly as stored.
	 */
	private void GetSharedPreferences() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		sCycleLength = sp.getString("cycle_length", String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength));
		sPeriodLength = sp.getString("period_length_number", String.valueOf(R_Calculate_Shared_Pref_Days.iPeriodLength));
		sFertilityLength = sp.getString("fertility_length", String.valueOf(R_Calculate_Shared_Pref_Days.iFertileLength));

		
	}
	
	public void onNewIntent(Bundle args) {
		CurrentDate = args.getString("date");
	}
	

	
	/**
	 * Needs the inflated view, so it only works once onCreateView has run; onResume satisfies
	 * that.
	 */
	private void fillData(String CurrentDate) { 
		
		TextView tvCycleLength = (TextView) getView().findViewById(R.id.tvCycleLength);
		TextView tvPeriodLength = (TextView) getView().findViewById(R.id.tvPeriodLength);
		TextView tvFertilityLength = (TextView) getView().findViewById(R.id.tvFertilityLength);
		
		tvCycleLength.setText(sCycleLength);
		tvPeriodLength.setText(sPeriodLength);
		tvFertilityLength.setText(sFertilityLength);
		// Each call opens a new connection, which the adapter's cursor then keeps open until
		// closeList runs on the next call or in onDestroy.
		DbAdapter mDbHelper = new DbAdapter(getActivity());
        mDbHelper.open();
        Cursor cur = mDbHelper.returnAllEvents();

        // Column names map one to one, in order, onto the four row text views.
        String[] from = new String[] {"event_date", "start_period", "end_period", "notes"};
        int[] to = new int[] {R.id.text1, R.id.text2,R.id.text3,R.id.text4};
        // The list shown so far is replaced, so its cursor and the connection it reads from close.
        closeList();
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.act_log_row, cur, from, to);
       
        // Shows a label instead of the raw start/end flag
        SimpleCursorAdapter.ViewBinder mViewBinder = new SimpleCursorAdapter.ViewBinder()    {		
        	@Override
        	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        		// The binder runs for every bound column of every row, so the flags are read again
        		// for each view.
        		int index_Start = cursor.getColumnIndexOrThrow("start_period");
        		int index_End = cursor.getColumnIndexOrThrow("end_period");
        		int start_period= cursor.getInt(cursor.getColumnIndexOrThrow("start_period"));
       		 	int end_period= cursor.getInt(cursor.getColumnIndexOrThrow("end_period"));
       		 	boolean handled = true;
       		 	// A flag of 1 or more shows a label; a flag of 0, or any other column, returns
       		 	// false and the adapter writes the raw value instead, so a start flag of 0 shows
       		 	// as "0".
       		 	if (columnIndex == index_Start && start_period>=1) {
       		 		((TextView) view).setText("Period Started");
       		 		
       		 	} else if (columnIndex == index_End && end_period>=1) {
       		 		((TextView) view).setText("Period Ended");
        		} else 
        			handled = false;
        		return handled;
        	}
          };   

        adapter.setViewBinder(mViewBinder); 
        
        setListAdapter(adapter); 
        
        
                                  		 		
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(Cycle,FIRST, 0,getString(R.string.Delete));
	}
	
		
	@Override
	 public boolean onContextItemSelected(MenuItem item) {
		// info.id is the row id of the long-pressed list item, used below as the key for all three
		// deletes.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();		
		switch (item.getItemId()) {
        case Cycle:
        	
        	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() 	{
    			@Override
				public void onClick(DialogInterface dialog, int	which) {
    				switch (which){
    					case DialogInterface.BUTTON_POSITIVE:
    					// Yes button clicked
    						DbAdapter mDbHelper = new 	DbAdapter(getActivity());
            				mDbHelper.open();
			    			// The event row and its symptom and mood rows are deleted with the
			    			// same id, as the dialog message says.
			    			mDbHelper.deleteEventRow(info.id);	
			    			mDbHelper.deleteeventsymptomRow(info.id);
			    			mDbHelper.deleteeventmoodRow(info.id);
			    			// Refreshes the shown list in place, so the deleted row disappears
			    			// without a new adapter.
			    			adapter.getCursor().requery();
			    			mDbHelper.close();	
			    			SharedPreferences sp = 	PreferenceManager.getDefaultSharedPreferences(getActivity());
			    			SharedPreferences.Editor editor = sp.edit();
			    			// commit writes synchronously before the dialog closes.
			    			editor.putString("activity", "Act_Log"); 
			    			editor.commit();
			    	
    							break;
    					case DialogInterface.BUTTON_NEGATIVE:
    					// No button clicked
    						break;	
    				}
    			}
    		};
    		new AlertDialog.Builder(getActivity()).setMessage(R.string.Delete_all_mood_symptoms_too).setPositiveButton(R.string.Yes, dialogClickListener).setNegativeButton(R.string.No, dialogClickListener).show();
    		// Returns true as soon as the dialog is shown, before the user answers.
    		return true;
				
    		
    
}
		return false;
		
}

	@Override
	public void setMenuVisibility(final boolean visible) {
	   super.setMenuVisibility(visible);
	}
}
