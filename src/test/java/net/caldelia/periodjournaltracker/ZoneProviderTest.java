package net.caldelia.periodjournaltracker;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;
import org.joda.time.tz.ZoneInfoProvider;
import org.junit.Test;

/** The zone provider that the calendar hands to Joda gives what Joda's own zone data gives. */
public class ZoneProviderTest {

    @Test
    public void javaBackedZonesMatchJodaZoneDataAcrossDaylightSaving() throws Exception {
        Provider before = DateTimeZone.getProvider();
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
        try {
            assertEquals(DateTimeZone.UTC, DateTimeZone.forID("UTC"));
            for (String id : new String[] {"America/New_York", "Europe/Berlin", "Australia/Sydney"}) {
                DateTimeZone java = DateTimeZone.forID(id);
                DateTimeZone joda = new ZoneInfoProvider("org/joda/time/tz/data").getZone(id);
                for (int month = 1; month <= 12; month++) {
                    long instant = new DateTime(2026, month, 10, 12, 0, DateTimeZone.UTC).getMillis();
                    assertEquals(id, joda.getOffset(instant), java.getOffset(instant));
                    assertEquals(id, joda.nextTransition(instant), java.nextTransition(instant));
                    assertEquals(id, joda.previousTransition(instant), java.previousTransition(instant));
                }
                assertEquals(new DateTime(2026, 3, 29, 0, 0, joda).getMillis(), new DateTime(2026, 3, 29, 0, 0, java).getMillis());
            }
        } finally {
            DateTimeZone.setProvider(before);
        }
    }
}
