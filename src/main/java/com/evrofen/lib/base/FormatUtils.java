package com.evrofen.lib.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Patterns;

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
		// 0 is returned only for null or empty input. A failed parse, and the epoch instant
		// itself, both give 1.
		long unixtime = 0;
        if(!TextUtils.isEmpty(timestamp)) {
        	// A 10-character date-only value in yyyy-MM-dd form gets midnight appended before
        	// parsing.
        	if (timestamp.length() == 10) {
        		timestamp = timestamp+" 00:00:00";
        	}
        	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);
        	// Parsed as UTC, so the result does not depend on the device time zone.
        	simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // UTCに変更

        	try {
        		Date date = simpleDateFormat.parse(timestamp);
        		unixtime = date.getTime();
        	} catch (ParseException e) {
        		// Fallback for slash-separated dates in the same field order.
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
		// Same pattern and zone as parseTimestamp, so its output parses back to the same second.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(new Date(timestamp));
	}

	public static CharSequence formatSmart(long timestamp) {
		// Compares days in the device time zone, not UTC like parseTimestamp.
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
		// Uses the device's default locale and time zone.
		return new SimpleDateFormat("HH:mm").format(timestamp);
	}

	/**
	 * 年月日だけ返す
	 * @param timestamp
	 */
	@SuppressLint("SimpleDateFormat")
	public static CharSequence formatDate(long timestamp) {
		Locale locale = Locale.getDefault();
		// Uses the default locale's medium date pattern, ignoring any caller locale.
		SimpleDateFormat df = (SimpleDateFormat) DateFormat
				.getDateInstance(DateFormat.MEDIUM, locale);
		String formatPattern = df.toLocalizedPattern();
		return new SimpleDateFormat(formatPattern).format(timestamp);
	}

	@SuppressLint("SimpleDateFormat")
	public static CharSequence formatMonthYear(long timestamp, Locale l) {
		String ml = "MMMM yyyy";
		CharSequence date = android.text.format.DateFormat.format(ml, timestamp);
		// Matched with equals, so a locale outside this list, such as Locale.JAPANESE without a
		// country, keeps "MMMM yyyy".
		if (l.equals(Locale.JAPAN)
				|| l.equals(Locale.TAIWAN)
				|| l.equals(Locale.TRADITIONAL_CHINESE)
				|| l.equals(Locale.CHINA)
				|| l.equals(Locale.CHINESE)
				|| l.equals(Locale.SIMPLIFIED_CHINESE)) {
			ml = "yyyy年MMMM";
			date = android.text.format.DateFormat.format(ml, timestamp);
			// Collapses a doubled 年 into one. 년 is handled the same way below.
			date = ((String) date).replace("年年", "年");
		} else if (l.equals(Locale.KOREA) || l.equals(Locale.KOREAN)) {
			ml = "yyyy년MMMM";
			date = date = android.text.format.DateFormat.format(ml, timestamp);
			date = ((String) date).replace("년년", "년");
		}

		return date;
	}

	/**
	 * E164フォーマットに変換する（変換不能の場合null）
	 * @param p
	 * @param country
	 */
	public static final String toE164Phone(String p, String country) {
		// Returns null when parsing throws. "+15551234567" returns "15551234567" as is, without
		// reformatting. Other input is formatted and its first character dropped.
		String n = null;
		com.google.i18n.phonenumbers.PhoneNumberUtil u = com.google.i18n.phonenumbers.PhoneNumberUtil
				.getInstance();
		try {
			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = u.parse(p, country);
			if (p.startsWith("+")) {
				n = p.substring(1);
			} else {
				n = u.format(number,
						com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
			}
		} catch (com.google.i18n.phonenumbers.NumberParseException e) {
			e.printStackTrace();
		}
	
		return n;
	}

	public static final String toNationalPhone(String p, String country) {
		return formatNationalPhone(p, country, false);
	}

	public static final String formatNationalPhone(String p, String country,
			boolean dash) {
		String n = "";
		com.google.i18n.phonenumbers.PhoneNumberUtil u = com.google.i18n.phonenumbers.PhoneNumberUtil
				.getInstance();
		try {
			// A number starting with neither "+" nor "0" is read as carrying a country code:
			// "15551234567" becomes "+15551234567".
			if (!p.startsWith("+") && !p.startsWith("0")) {
				p = "+" + p;
			}
			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber number = u.parse(p, country);
			n = u.format(number,
					com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
		} catch (com.google.i18n.phonenumbers.NumberParseException e) {
			e.printStackTrace();
		}

		// On failure n stays "", so this returns "" rather than null. When dash is false, all "-"
		// characters are removed.
		p = (dash) ? n : n.replace("-", "");
		return p;
	}

	// メールアドレスの形式かどうか
	public static final boolean isValidEmail(String email) {
		// Null and empty input are never valid.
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
		// Type is checked before length, so an empty string returns -2 for types 1 to 3. Types
		// outside 1 to 3 skip the character check. With type 1, "ab1" gives -2, while "abc" with
		// min 4 gives -1.
		final int err_type = -2;
		final int err_min = -1;
		final int err_max = 1;
		boolean isValid = false;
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
