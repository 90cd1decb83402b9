/*
 * Static helpers for text handling: they parse and format UTC timestamps, format dates and times
 * for display, normalize phone numbers with libphonenumber, and validate email addresses and input
 * fields. None of the methods keep state; each builds a new formatter per call.
 */
package com.evrofen.lib.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class FormatUtils {

	/**
	 * 日付文字列をタイムスタンプに変換
	 * (初期値：0, 変換不能：1)
	 * 
	 * @param timestamp
	 */
	public static long parseTimestamp(String timestamp){
		// Three kinds of result: 0 for null or empty input, 1 when the text cannot be parsed, and
		// otherwise milliseconds since the epoch in UTC.
		long unixtime = 0;
        if(!TextUtils.isEmpty(timestamp)) {
        	// A 10-character value is taken to be a date with no time, so midnight is appended so
        	// that the patterns below match.
        	if (timestamp.length() == 10) {
        		timestamp = timestamp+" 00:00:00";
        	}
        	// The dash-separated pattern is tried first. Only when it fails is the slash-separated
        	// pattern below tried, with the same UTC zone.
        	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
        	simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // UTCに変更

        	try {
        		Date date = simpleDateFormat.parse(timestamp);
        		unixtime = date.getTime();
        	} catch (ParseException e) {
        		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss", Locale.US);
        		simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("UTC")); // UTCに変更
            	try {
            		Date date = simpleDateFormat2.parse(timestamp);
            		unixtime = date.getTime();
				} catch (ParseException e2) {
					e.printStackTrace();
				}
        	}
        	// This raises both an unparsable string and an input that parses to exactly the epoch
        	// to 1. A caller therefore cannot tell those two apart, but can tell both from empty
        	// input.
        	if(unixtime == 0){
        		unixtime+=1;
        	}
        }

		return unixtime;
	}

	/**
	 * タイムスタンプをUTCの日付文字列に変換
	 * 
	 * @param timestamp
	 */
	public static String formatTimestamp(long timestamp) {
		// The inverse of parseTimestamp's first pattern: it always renders in UTC, whatever the
		// device's zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(new Date(timestamp));
	}

	/**
	 * Compares year, month and day in the default zone. A timestamp from earlier today returns
	 * "HH:mm", and one from yesterday or the future returns the medium date.
	 */
	public static CharSequence formatSmart(long timestamp) {
		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarRef = Calendar.getInstance();
		calendarRef.setTimeInMillis(timestamp);

		// todayなら時間、それ以外は日付を返す
		if (calendarNow.get(Calendar.YEAR) == calendarRef.get(Calendar.YEAR)
				&& calendarNow.get(Calendar.MONTH) == calendarRef
						.get(Calendar.MONTH)
				&& calendarNow.get(Calendar.DATE) == calendarRef
						.get(Calendar.DATE)) {
			return formatTime(timestamp);
		} else {
			return formatDate(timestamp);
		}
	}

	/**
	 * 時間だけを返す
	 *
	 * @param timestamp
	 */
	@SuppressLint("SimpleDateFormat")
	public static CharSequence formatTime(long timestamp) {
		// Uses the default zone and the default locale, unlike formatTimestamp, which uses UTC.
		return new SimpleDateFormat("HH:mm").format(timestamp);
	}

	/**
	 * 年月日だけ返す
	 * @param timestamp
	 */
	@SuppressLint("SimpleDateFormat")
	public static CharSequence formatDate(long timestamp) {
		// Takes the locale's MEDIUM date style and reuses its localized pattern, so the date order
		// follows the device locale.
		Locale locale = Locale.getDefault();
		SimpleDateFormat df = (SimpleDateFormat) DateFormat
				.getDateInstance(DateFormat.MEDIUM, locale);
		String formatPattern = df.toLocalizedPattern();
		return new SimpleDateFormat(formatPattern).format(timestamp);
	}

	@SuppressLint("SimpleDateFormat")
	public static CharSequence formatMonthYear(long timestamp, Locale locale) {
		// This default rendering is the result for any locale other than the Chinese, Japanese and
		// Korean ones listed below, which are re-formatted with the year first.
		String pattern = "MMMM yyyy";
		CharSequence date = android.text.format.DateFormat.format(pattern, timestamp);
		if (locale.equals(Locale.JAPAN)
				|| locale.equals(Locale.TAIWAN)
				|| locale.equals(Locale.TRADITIONAL_CHINESE)
				|| locale.equals(Locale.CHINA)
				|| locale.equals(Locale.CHINESE)
				|| locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			pattern = "yyyy年MMMM";
			date = android.text.format.DateFormat.format(pattern, timestamp);
			// If the formatted text ends up with a doubled year character, it is collapsed to one.
			date = ((String) date).replace("年年", "年");
		} else if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			pattern = "yyyy년MMMM";
			date = android.text.format.DateFormat.format(pattern, timestamp);
			date = ((String) date).replace("년년", "년");
		}

		return date;
	}

	/**
	 * E164フォーマットに変換する（変換不能の場合null）
	 * @param phone
	 * @param country
	 */
	public static final String toE164Phone(String phone, String country) {
		// Returns the number in E.164 form without the leading "+", or null when libphonenumber
		// cannot parse it.
		String formatted = null;
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber number = util.parse(phone, country);
			// Input that already starts with "+" is returned with only the "+" removed; parsing
			// serves just to check it. For example, "+1 555" gives "1 555", spaces kept.
			if (phone.startsWith("+")) {
				formatted = phone.substring(1);
			} else {
				formatted = util.format(number, PhoneNumberFormat.E164).substring(1);
			}
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
	
		return formatted;
	}

	public static final String toNationalPhone(String phone, String country) {
		return formatNationalPhone(phone, country, false);
	}

	public static final String formatNationalPhone(String phone, String country,
			boolean dash) {
		String formatted = "";
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			// A bare number with no "+" and no leading 0 is treated as international by adding
			// "+". The country code then comes from its first digits instead of from country.
			// phone must not be null.
			if (!phone.startsWith("+") && !phone.startsWith("0")) {
				phone = "+" + phone;
			}
			PhoneNumber number = util.parse(phone, country);
			formatted = util.format(number, PhoneNumberFormat.NATIONAL);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}

		// On failure formatted stays "", so this returns "" rather than null. When dash is false,
		// all "-" characters are removed.
		return (dash) ? formatted : formatted.replace("-", "");
	}

	// メールアドレスの形式かどうか
	public static final boolean isValidEmail(String email) {
		// Null and empty input return false without touching the Android email pattern.
		if (email != null && !email.equals("")) {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			return emailPattern.matcher(email).matches();
		}
		return false;
	}

	/**
	 * （種類)英字 = 1, 数字 = 2, 英数字 = 3
	 * （戻り値）正常 = 0, 種類違い = -2, 短すぎる = -1, 長すぎる = 1
	 */
	public static final int validateInput(String text, int type, int min,
			int max) {
		// The checks run in this order: character type first, then minimum length, then maximum.
		// For example, "ab1" with type 1 returns -2 even if it is also too short. An empty string
		// fails every type pattern and returns -2.
		final int err_type = -2;
		final int err_min = -1;
		final int err_max = 1;
		boolean isValid = false;
		// Any type other than 1, 2 or 3 accepts all characters, so only the length limits apply.
		switch (type) {
		case 1:
			isValid = text.matches("^[a-zA-Z]+$");
			break;
		case 2:
			isValid = text.matches("^[0-9]+$");
			break;
		case 3:
			isValid = text.matches("^[a-zA-Z0-9]+$");
			break;
		default:
			isValid = true;
		}

		if (!isValid) {
			return err_type;
		}

		if (text.length() < min) {
			return err_min;
		}

		if (text.length() > max) {
			return err_max;
		}

		return 0;
	}
}
