/*
 * Builds the launcher screen's pager and arms the notification alarm each time the activity is
 * created. The pager's adapter makes page fragments on demand: one array supplies the titles and
 * fixes the count, and getItem maps each position to a fragment with today's date attached as a
 * string argument.
 */
package net.caldelia.periodjournaltracker.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import net.caldelia.periodjournaltracker.Broad_Reciever_Notifications;
import net.caldelia.periodjournaltracker.Fragments.Act_Calendar;
import net.caldelia.periodjournaltracker.Fragments.Act_Log;
import net.caldelia.periodjournaltracker.Fragments.Act_Main;
import net.caldelia.periodjournaltracker.R;

import org.joda.time.DateTime;

/**
 * Launcher screen. Home, Calendar and Log are titled pages of a ViewPager; each page gets today
 * as its "date" argument. The pages add their own menu items. Starting here arms the daily alarm.
 */
public class Act_Main_Menu extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_menu);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new Adp_Pages(getSupportFragmentManager()));
		// This runs on every creation, including each recreation, so setalarm is called again
		// every time.
		Broad_Reciever_Notifications.setalarm(this);
	}

	private class Adp_Pages extends FragmentPagerAdapter {

		/**
		 * The array's length sets the page count, and its order must match the positions handled
		 * in getItem.
		 */
		private final int[] titles = {R.string.page_home, R.string.page_calendar, R.string.page_log};

		Adp_Pages(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// Any position past 1 falls through to the log page.
			if (position == 0) {
				fragment = new Act_Main();
			} else if (position == 1) {
				fragment = new Act_Calendar();
			} else {
				fragment = new Act_Log();
			}
			Bundle args = new Bundle();
			// The time part is a literal in the pattern, so the value is today at midnight, for
			// example 2026-04-15 00:00:00, the same form the tests pass as "date".
			args.putString("date", new DateTime().toString("yyyy-MM-dd 00:00:00"));
			fragment.setArguments(args);
			return fragment;
		}
	}
}
