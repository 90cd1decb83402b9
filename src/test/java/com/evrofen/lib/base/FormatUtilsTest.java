/*
 * Robolectric tests that fix FormatUtils' conversions: timestamps both ways, the input length and
 * space rule, email checks, and phone numbers to E.164 form and back, plus one PhoneNumberEncoder
 * case. Each test asserts the output for sample inputs, bad input and its fallback values
 * included.
 */
package com.evrofen.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

	@Test
	public void serverTimestampsRoundTripInUtcWithTheirFallbacks() {
		long time = FormatUtils.parseTimestamp("2026-12-15 09:30:05");
		assertEquals("2026-12-15 09:30:05", FormatUtils.formatTimestamp(time));
		assertEquals(time, FormatUtils.parseTimestamp("2026/12/15 09:30:05"));
		// A date without a time parses to that day's midnight, which is the full value less 9 h 30
		// min 5 s, that is 34,205 s, in milliseconds.
		assertEquals(time - (9 * 3600 + 30 * 60 + 5) * 1000L, FormatUtils.parseTimestamp("2026-12-15"));
		assertEquals(0, FormatUtils.parseTimestamp(""));
		// The two bad inputs get different fallbacks: 0 for empty text, 1 for text that cannot be
		// parsed.
		assertEquals(1, FormatUtils.parseTimestamp("not a date"));
	}

	@Test
	public void passwordAndEmailRules() {
		assertEquals(0, FormatUtils.validateInput("abc123", 3, 6, 16));
		// The codes as fixed here: 0 accepted, -2 for a space, -1 for five characters under the
		// minimum of 6, and 1 for seventeen characters over the maximum of 16.
		assertEquals(-2, FormatUtils.validateInput("abc 123", 3, 6, 16));
		assertEquals(-1, FormatUtils.validateInput("abc12", 3, 6, 16));
		assertEquals(1, FormatUtils.validateInput("abcdefgh123456789", 3, 6, 16));
		assertTrue(FormatUtils.isValidEmail("me@mail.example"));
		assertFalse(FormatUtils.isValidEmail("me@"));
		assertFalse(FormatUtils.isValidEmail(null));
	}

	@Test
	public void phoneNumbersTurnToE164AndBackToNational() {
		// A national number loses its leading 0 and gains the country code; a number given with a
		// plus only loses the plus, so both come out as the same digits.
		assertEquals("819012345678", FormatUtils.toE164Phone("09012345678", "JP"));
		assertEquals("819012345678", FormatUtils.toE164Phone("+819012345678", "JP"));
		assertNull(FormatUtils.toE164Phone("me@mail.example", "JP"));
		assertEquals("09012345678", FormatUtils.toNationalPhone("819012345678", "JP"));
		// Input with no digits gives an empty string here, while toE164Phone gives null for input
		// it cannot read.
		assertEquals("", FormatUtils.toNationalPhone("abc", "JP"));
		assertEquals("", com.minenia.lib.PhoneNumberEncoder.encodeTelephone("+819012345678"));
	}
}
