/*
 * Builds the cells of a month grid for an AdapterView. setDates turns the month's start and end
 * strings into the days array, adding leading blank cells so that day 1 sits under its weekday.
 * setItems hands over two-digit day lists for real period, predicted period, ovulation, fertile
 * and note days, plus the current date. getView draws each cell from days and shows icons and
 * backgrounds when the cell's padded day appears in those lists. getCount and getView read days,
 * so setDates must run before the grid is shown.
 */
package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class Adp_Calendar extends BaseAdapter {

    /**
     * Offset used by refreshDays; at 0 a month starting on Sunday gets no leading blanks and
     * columns run Sunday to Saturday, the same order as Adp_WeekDays.
     */
    static final int FIRST_DAY_OF_WEEK = 0;

    private Context mContext;

    /**
     * Day lists hold two-digit day strings such as "05", compared with the padded cell text in
     * getView; they start empty so clear() works before setItems.
     */
    private ArrayList<String> alNote = new ArrayList<>();
    private ArrayList<String> alRealPeriod = new ArrayList<>();
    private ArrayList<String> alOvulation = new ArrayList<>();
    private ArrayList<String> alFertile = new ArrayList<>();
    private ArrayList<String> alNext_Period = new ArrayList<>();

    /**
     * One entry per grid cell: "" for a leading blank, otherwise the unpadded day number; null
     * until setDates or refreshDays runs.
     */
    public String[] days;


    /**
     * Only its year and month are used, to decide whether the today mark belongs on this grid.
     */
    private DateTime SelectedDateTime;
    private DateTime currentDateTime;

    public Adp_Calendar(Context c) {
        mContext = c;

    }

    // SET DATES
    public void setDates(String startdatetime, String enddatetime) {
        int iLastday;
        int iFirstDay;
        DateTime dtMonth;
        // LAST DAY ===================
        String sdays = new DateTime(enddatetime.subSequence(0, 10)).toString("dd");
        // Only the day of the end string is kept, so an end string whose day part is 30 gives a
        // 30-day grid.
        iLastday = Integer.parseInt(sdays);

        // FIRST DAY OF WEEK ==========
        //========================================================
        dtMonth = new DateTime(startdatetime.subSequence(0, 10));
        // Joda numbers Monday 1 to Sunday 7, so the modulo maps Sunday to 0 and leaves Monday to
        // Saturday as 1 to 6.
        iFirstDay = dtMonth.getDayOfWeek() % 7; // Sunday = 0

        //========================================================
        refreshDays(iFirstDay, iLastday);
    }

    // SET ITEMS
    public void setItems(ArrayList<String> items, ArrayList<String> alRealPeriod, ArrayList<String> alNext_Period,
                         ArrayList<String> alovulation, ArrayList<String> alfertile, ArrayList<String> alNote, String startdatetime, String enddatetime, DateTime currentdatetime) {
        // Pads one-character entries of the passed list in place, so "7" becomes "07" in the
        // caller's own list.
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }

        // The lists are kept by reference, so clear() empties the caller's lists and later changes
        // by the caller show on the next redraw.
        this.alRealPeriod = alRealPeriod;
        this.alNext_Period = alNext_Period;
        this.alOvulation = alovulation;
        this.alFertile = alfertile;
        this.alNote = alNote;

        this.currentDateTime = currentdatetime;
        this.SelectedDateTime = new DateTime(startdatetime.subSequence(0, 10));
    }

    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled convertView is reused; icon visibility, background and text style are all
        // reset below, so it carries nothing over from its previous day.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
        }

        TextView dayView = (TextView) v.findViewById(R.id.date);

        // disable empty days from the beginning

        if (days[position].equals("")) {
            v.setBackgroundResource(R.color.Light_Pink);
            v.setTag(0);
            dayView.setClickable(false);
            dayView.setFocusable(false);
        } else {
            v.setBackgroundResource(R.drawable.cal_item_background);
        }

        dayView.setText(days[position]);

        // create date string for comparison
        String date = days[position];

        // Matches the two-digit form of the lists, so cell "7" is looked up as "07"; blank cells
        // stay "" and fail every length check below.
        if (date.length() == 1) {
            date = "0" + date;
        }

        // show icon if date is not empty and it exists in the items array
        ImageView ivFertile = (ImageView) v.findViewById(R.id.tvFertile);
        ImageView ivOvulation = (ImageView) v.findViewById(R.id.tvOvulation);
        ImageView ivNote = (ImageView) v.findViewById(R.id.tvNote);

        if ((date.length() > 0) && (alFertile != null) && (alFertile.contains(date))) {
            ivFertile.setVisibility(View.VISIBLE);
            v.setTag(date);
        } else {
            ivFertile.setVisibility(View.GONE);
        }

        v.setTag(date);
        if ((date.length() > 0) && (alNote != null) && (alNote.contains(date))) {
            ivNote.setVisibility(View.VISIBLE);
            v.setTag(date);
        } else {
            ivNote.setVisibility(View.GONE);
        }

        v.setTag(date);
        // Ovulation wins over fertile: when both lists contain the day, the fertile icon shown
        // above is hidden again.
        if ((date.length() > 0) && (alOvulation != null) && (alOvulation.contains(date))) {
            ivOvulation.setVisibility(View.VISIBLE);
            ivFertile.setVisibility(View.GONE);
            v.setTag(date);
        } else {
            ivOvulation.setVisibility(View.GONE);
        }
        v.setTag(date);
        // set the background of period days
        if ((date.length() > 0) && (alNext_Period != null) && (alNext_Period.contains(date))) {
            v.setBackgroundResource(R.drawable.cal_item_next_period_background);
            v.setTag(date);
        }
        // Checked after the predicted period, so a day in both lists shows the real-period
        // background.
        if ((date.length() > 0) && (alRealPeriod != null) && (alRealPeriod.contains(date))) {
            v.setBackgroundResource(R.drawable.cal_item_real_period_background);
            v.setTag(date);
        }

        // Mark current date RED
        if ((date.length() > 0) && (currentDateTime != null) && (currentDateTime.toString("dd").equals(date)) && (currentDateTime.toString("yyyy-MM").equals(SelectedDateTime.toString("yyyy-MM")))) {
            dayView.setTextColor(Color.RED);
            dayView.setTypeface(null, Typeface.BOLD);
            v.setTag(date);
            v.requestFocusFromTouch();
            v.requestFocus();
        } else {
            dayView.setTextColor(Color.BLACK);
            dayView.setTypeface(null, Typeface.NORMAL);
        }

        return v;
    }

    /**
     * With offset 0, a 31-day month whose day 1 is Wednesday (3) gives firstDay 4 and a 34-entry
     * array: indices 0-2 are blank and 3-33 hold 1-31.
     */
    public void refreshDays(int ifirstDay, int iLastDay) {
        int firstDay = ifirstDay + 1; // SUNDAY= 0 MONDAY=1
        int lastDay = iLastDay;
        int i = 0;
        int j = 0;
        // append a variable number of empty days to the front of
        // "days"
        // so that the first day of the month lines up with the
        // correct weekday
        if (firstDay == 1) {
            days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
        } else {
            days = new String[lastDay + firstDay - 1];
        }

        if (firstDay > 1) {
            for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                days[j] = "";
            }
        } else {
            for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                days[j] = "";
            }
            j = FIRST_DAY_OF_WEEK * 6 + 1;
        }

        int dayNumber = 1;
        // Starts one below j, so in the Wednesday example the blank written at index 3 is
        // overwritten with day 1; in the Sunday case j is 1 and filling starts at 0.
        for (i = j - 1; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }

    // Reset the background of every day cell
    public void cleardays(ViewGroup parent) {
        // Touches only the child views currently attached to parent and only their background;
        // icons and text colour wait for the next getView pass.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setBackgroundResource(R.drawable.cal_item_background);
        }
    }

    /**
     * Empties the five day lists, which after setItems are the caller's own, so the grid shows no
     * marks until new items arrive.
     */
    public void clear() {
        alFertile.clear();
        alRealPeriod.clear();
        alNext_Period.clear();
        alOvulation.clear();
        alNote.clear();

    }
}
