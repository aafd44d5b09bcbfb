/*
 * A started service that decides, on each start, whether to send a one-week-ahead reminder. It
 * reads the latest period row and takes the cycle length from preferences. If the
 * period_notification and texting preferences are both on, and the time is 10:00 on the day one
 * week before the last start plus one cycle, it posts a notification and texts the stored phone
 * number. It then stops itself in every case.
 */
package net.caldelia.periodjournaltracker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

public class S_Notification_Center extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service works only through starts.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
	
			Context ctx = getApplicationContext();
			
			// The time is captured once, so every check uses the moment this start arrived.
			DateTime currentDateTime = new DateTime();
			
			SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			
			DbAdapter mDbHelper = new DbAdapter(ctx);		
			mDbHelper.open();
			
			Cursor cur = mDbHelper.returnLastPeriod();
			
			if(cur.getCount()>=1 && cur != null){
				int iCycleLength;
				DateMidnight dLastRealPeriod = null;
				String sCycleLenth = String.valueOf(R_Calculate_Shared_Pref_Days.iCycleLength);
				// The cycle length is stored as a string, and a non-numeric value throws here,
				// before the wake lock is taken.
				iCycleLength = Integer.parseInt(getPrefs.getString("cycle_length", sCycleLenth));
				String sLastRealPeriod = null; 
				
					PowerManager mgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
					// The partial wake lock is held only in this branch and released at its end, even
					// when sending fails.
					PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
			        wakeLock.acquire();
			        
					try{
					int iStartPeriod = cur.getInt(cur.getColumnIndexOrThrow("start_period"));
					if(iStartPeriod == 1){
					sLastRealPeriod = cur.getString(cur.getColumnIndexOrThrow("event_date"));
					}
					// dLastRealPeriod stays null when the row does not mark a period start, and no
					// reminder is checked then.
					dLastRealPeriod = new DateMidnight(sLastRealPeriod.subSequence(0, 10));
				
					cur.close();				
				} catch (Exception e) {
				}
				
				cur.close();
				mDbHelper.close();
				
				try {
				/**** The messages coming after already entered period ******/
				Boolean bPeriodNotification = getPrefs.getBoolean("period_notification", true);
				Boolean bTextingNotification = getPrefs.getBoolean("texting", false);
				if (bPeriodNotification  && bTextingNotification && dLastRealPeriod != null) {
					String sPhone_Number = getPrefs.getString("phone_number", "");
					// With a 28-day cycle the target day is 28 minus 7, which is 21 days after the
					// last start. Because hour and minute are also tested, the service must be
					// started during the 10:00 minute of that day for anything to be sent.
					if(currentDateTime.toString("YYYY-MM-dd").equals(dLastRealPeriod.plusDays(iCycleLength).minusWeeks(1).toString("YYYY-MM-dd")) && currentDateTime.getHourOfDay() == 10 && currentDateTime.getMinuteOfHour() == 0 ){
						// The notification and the text go out together, and nothing here records
						// that they were sent, so a second start in the same minute repeats both.
						setNotification(this);
						R_Send_Text.sendSMS(sPhone_Number,
						ctx.getResources().getString(R.string.weekbeforepreditedperiod),getBaseContext());
					}
				}
				} finally {
					wakeLock.release();
				}
			} else {
				cur.close();
				mDbHelper.close();
			}
				// START_NOT_STICKY means the system does not restart the service after killing it,
				// so the next check waits for the next explicit start.
				stopSelf();
				return Service.START_NOT_STICKY;	
	}
	
	private void setNotification(Context context){

		final CharSequence text = context.getString(R.string.rrReminderText);
		// Tapping the notification opens Act_Main_Menu.
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, Act_Main_Menu.class), 0);
		
		Notification notification = new NotificationCompat.Builder(getBaseContext())
		.setSmallIcon(R.drawable.icon)
		.setContentText(text)
		.setContentTitle("Period Journal")
		.setContentIntent(contentIntent)
		.build();
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Because the id is fixed, a new reminder replaces an earlier one that is still shown.
		notificationManager.notify(R.string.reminder_started, notification);
	    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
}
