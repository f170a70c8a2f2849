package com.fenravo.zaldero.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

	@Test
	public void deltaTimeCountsWholeHoursAndFallsBackToTheEpoch() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 90 minutes ago truncates to one hour, at any hour of the day, noon included
		assertEquals(1, Global.getDeltaTime(format.format(new Date(System.currentTimeMillis() - 90 * 60000L))));
		assertEquals(12, Global.getDeltaTime(format.format(new Date(System.currentTimeMillis() - 12 * 3600000L - 60000L))));
		// half past noon is one hour after half past eleven, not eleven hours before it
		assertEquals(Global.getDeltaTime("2020-01-01 11:30") - 1, Global.getDeltaTime("2020-01-01 12:30"));

		long epochHours = System.currentTimeMillis() / 3600000;
		long unparsable = Global.getDeltaTime("not a date");
		assertTrue(unparsable == epochHours || unparsable == epochHours + 1);
	}
}
