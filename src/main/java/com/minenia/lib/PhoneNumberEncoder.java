/*
 * Scrambles a digit-only phone number into the numeric string sent as telephone_number when an
 * account is created. encodeTelephone returns an empty string for non-numeric input. Otherwise it
 * prefixes "1", derives a short part from a digit sum through KanaText.takeLastChars, and builds a
 * second part by swapping two digits, applying fixed arithmetic and inserting digits. The result
 * is the two parts concatenated.
 */
package com.minenia.lib;

import com.evrofen.lib.base.KanaText;

public class PhoneNumberEncoder {

	/**
	 * 電話番号を送信用の形式にエンコードする。数値でない場合は空文字を返す。
	 */
	public final static String encodeTelephone(String teleNo) {
		String result = "";

		try {
			// Non-numeric input, including null, "" and a signed number such as "+819012345678",
			// returns "".
			Long.valueOf(teleNo);
			if (!Character.isDigit(teleNo.charAt(0))) {
				return result;
			}
		} catch( NumberFormatException e ) {
			return result;
		}

		teleNo = new StringBuilder("1").append(teleNo).toString();
		char[] digits = teleNo.toCharArray();

		int total = 99999;
		for (char d : digits) {
			total += Integer.valueOf(String.valueOf(d));
		}
		total = (total + 10 * 25 + 1) * 3;

		String pass1 = KanaText.takeLastChars(String.valueOf(total), 5);

		// The swap reads positions 5 and 7 of the prefixed digits, so the input needs at least
		// seven digits.
		char tmp = digits[5];
		digits[5] = digits[7];
		digits[7] = tmp;

		String tmpStr = String
				.valueOf((Long.valueOf(String.valueOf(digits)) - 2383162196L) * 71L);
		long tmp1 = (long) (Long.valueOf(new StringBuilder(String
				.valueOf(tmpStr.substring(0, 3)))
				.append(String.valueOf(7)).append(tmpStr.substring(3, 6))
				.append(String.valueOf(2)).append(tmpStr.substring(6))
				.toString()) * 3L);

		result = new StringBuilder(String.valueOf(pass1)).append(
				String.valueOf(tmp1)).toString();
		return result;
	}
}
