/*
 * Supplies the seven fixed weekday header cells for the calendar, Sunday first, each label taken
 * from a string resource. The view and its text are set neither clickable nor focusable, so
 * headers take no taps or focus.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Adp_WeekDays extends BaseAdapter {

    static final int FIRST_DAY_OF_WEEK = 0;

    private Context mContext;

    public Adp_WeekDays(Context c) {
        mContext = c;

    }

    /**
     * Fixed at seven headers; position 0 is Sunday, the same Sunday-first order that Adp_Calendar
     * uses for its leading blanks.
     */
    public int getCount() {
        return 7;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.weekday_items, null);
        }
        // Set on every call, including recycled views, so neither the cell nor its text ever takes
        // a click or focus.
        v.setClickable(false);
        v.setFocusable(false);
        TextView dayView = (TextView) v.findViewById(R.id.date);
        dayView.setClickable(false);
        dayView.setFocusable(false);

        //Get the weekday
        if (position == 0) {
            // Each position from 0 to 6 matches exactly one branch; string resources let the
            // labels follow the device language.
            dayView.setText(mContext.getString(R.string.sSun));
        }
        if (position == 1) {
            dayView.setText(mContext.getString(R.string.sMon));
        }
        if (position == 2) {
            dayView.setText(mContext.getString(R.string.sTue));
        }
        if (position == 3) {
            dayView.setText(mContext.getString(R.string.sWed));
        }
        if (position == 4) {
            dayView.setText(mContext.getString(R.string.sThu));
        }
        if (position == 5) {
            dayView.setText(mContext.getString(R.string.sFri));
        }
        if (position == 6) {
            dayView.setText(mContext.getString(R.string.sSat));
        }
        return v;
    }
}
