package net.caldelia.periodjournaltracker;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.telephony.SmsManager;
import android.widget.RemoteViews;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Two device calls that Robolectric, the app's host here, leaves out; robolectric.properties
 * installs these shadows for every test.
 */
public class HostShadows {

    /** Divides a text as a GSM device does: 160 characters fit one SMS, longer texts go in parts of 153. */
    @Implements(SmsManager.class)
    public static class Sms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            int size = text.length() > 160 ? 153 : 160;
            for (int start = 0; start < text.length(); start += size) {
                parts.add(text.substring(start, Math.min(text.length(), start + size)));
            }
            return parts;
        }
    }

    /** Updating by provider updates every widget placed for it. */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
