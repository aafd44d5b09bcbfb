package net.caldelia.periodjournaltracker;

import org.joda.time.tz.ZoneInfoProvider;

import java.io.IOException;

/** Joda time zone provider that reads the zone data carried in the joda-time jar. */
public class FastDateTimeZoneProvider extends ZoneInfoProvider {

	public FastDateTimeZoneProvider() throws IOException {
		super("org/joda/time/tz/data");
	}
}
