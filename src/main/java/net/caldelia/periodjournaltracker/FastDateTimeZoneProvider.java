package net.caldelia.periodjournaltracker;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Joda time zone provider backed by java.util.TimeZone, so Joda needs no zone data of its own.
 */
public class FastDateTimeZoneProvider implements Provider {

	private static final Set<String> AVAILABLE_IDS = new HashSet<String>(
			Arrays.asList(TimeZone.getAvailableIDs()));

	static {
		AVAILABLE_IDS.add("UTC");
	}

	@Override
	public DateTimeZone getZone(String id) {
		if (id == null || "UTC".equals(id)) {
			return DateTimeZone.UTC;
		}
		if (!AVAILABLE_IDS.contains(id)) {
			return null;
		}
		return new JavaZone(TimeZone.getTimeZone(id));
	}

	@Override
	public Set<String> getAvailableIDs() {
		return Collections.unmodifiableSet(AVAILABLE_IDS);
	}

	private static final class JavaZone extends DateTimeZone {

		private static final long DAY = 24L * 60 * 60 * 1000;
		private static final int DAYS_SEARCHED = 400;
		private final TimeZone zone;

		JavaZone(TimeZone zone) {
			super(zone.getID());
			this.zone = zone;
		}

		@Override
		public String getNameKey(long instant) {
			return null;
		}

		@Override
		public int getOffset(long instant) {
			return zone.getOffset(instant);
		}

		@Override
		public int getStandardOffset(long instant) {
			return zone.getRawOffset();
		}

		@Override
		public boolean isFixed() {
			return !zone.useDaylightTime() && zone.getDSTSavings() == 0;
		}

		@Override
		public long nextTransition(long instant) {
			return transition(instant, DAY);
		}

		@Override
		public long previousTransition(long instant) {
			long found = transition(instant - 1, -DAY);
			return found == instant - 1 ? instant : found;
		}

		/**
		 * Searches day by day, then by halves, for the first instant with another offset; with no
		 * change within DAYS_SEARCHED days it returns the instant itself.
		 */
		private long transition(long instant, long step) {
			int offset = getOffset(instant);
			for (int i = 1; i <= DAYS_SEARCHED; i++) {
				long next = instant + i * step;
				if (getOffset(next) != offset) {
					long same = next - step;
					while (Math.abs(next - same) > 1) {
						long middle = same + (next - same) / 2;
						if (getOffset(middle) == offset) {
							same = middle;
						} else {
							next = middle;
						}
					}
					return next;
				}
			}
			return instant;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof JavaZone && getID().equals(((JavaZone) other).getID());
		}

		@Override
		public int hashCode() {
			return getID().hashCode();
		}
	}
}
