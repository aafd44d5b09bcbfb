package net.caldelia.periodjournaltracker;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sends a text message; a message longer than one SMS goes out in parts. With no phone number set
 * nothing is sent, since SmsManager throws on an empty address.
 */
public class R_Send_Text {

	public static void sendSMS(String phoneNumber, String message, Context context) {
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			return;
		}
		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> parts = sms.divideMessage(message);
		if (parts.size() > 1) {
			sms.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
		} else {
			sms.sendTextMessage(phoneNumber, null, message, null, null);
		}
	}
}
