/*
 * Turns an integer API or network error code into a user-facing message read from Android string
 * resources through the given Context. One switch maps each known code to a StringResources id,
 * and several codes share a string. Four positive codes also get the numeric code appended in
 * parentheses. A null Context yields an empty string, and a code without a case yields a fixed,
 * non-localized text followed by the number. The book list and chip response listeners in this
 * package call it to build the message they pass to the request's failure hook.
 */
package com.minenia.lib;

import android.content.Context;

/**
 * Holds only a static lookup and is final, so the mapping cannot be changed by subclassing.
 */
public final class ApiErrorMessages {
	
	/**
	 * Picks the message by switching on the exact value of errCode. Every branch ends in break, so
	 * exactly one string is chosen and returned.
	 */
	public static String getErrorMessage(Context context, int errCode) {
		String errMsg = "";
		// getString needs a Context, so without one no resource can be read. Returning an empty
		// string means callers never receive null.
		if (context == null) {
			return errMsg;
		}
		switch (errCode) {
		case 400:
			errMsg = context.getString(StringResources.com_minenia_lib_api_STATUS_BAD_REQUEST);
			break;
		case 991:
			errMsg = context.getString(StringResources.com_minenia_lib_api_STATUS_EX_ERROR);
			break;
		case 800:
			// Codes 800, 801, 808 and 809 reuse the system string and append the code so the user
			// can tell them apart: with a system string S, code 800 gives S + "(800)". The
			// response listeners fall back to 808 when the result field is neither "ok" nor
			// "error".
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SYSTEM) + "(" + String.valueOf(errCode) + ")";
			break;
		case 801:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SYSTEM) + "(" + String.valueOf(errCode) + ")";
			break;
		case 802:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PHONE);
			break;
		case 803:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_EMAIL);
			break;
		case 804:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_ALPHA);
			break;
		// 805 and 806 both map to the password-length string, as does -9 below. Changing the
		// string for one therefore changes it for all three.
		case 805:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_LENGTH);
			break;
		case 806:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_LENGTH);
			break;
		case 807:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_REPEAT);
			break;
		case 808:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SYSTEM) + "(" + String.valueOf(errCode) + ")";
			break;
		case 809:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SYSTEM) + "(" + String.valueOf(errCode) + ")";
			break;

		// Codes -1 to -15 each map to one string. -11 and -14 have no case and reach the default
		// branch.
		case -15:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_ID_PWD_PAIR);
			break;
		case -13:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PHONE);
			break;
		case -12:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_APP_ID);
			break;
		case -10:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_TYPE);
			break;
		case -9:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_LENGTH);
			break;
		case -8:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD_REPEAT);
			break;
		case -7:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PASSWORD);
			break;
		case -6:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_ALPHA);
			break;
		case -5:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_EMAIL_LENGTH);
			break;
		case -4:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_EMAIL);
			break;
		case -3:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_TOKEN);
			break;
		case -2:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_THEME_ID);
			break;
		case -1:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_MINENIA_ID);
			break;
		case -90:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_PARAM);
			break;
		case -101:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_NO_USER);
			break;
		case -104:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_REJECT_USER);
			break;
		case -106:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_EMAIL_OTHER);
			break;
		case -110:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_EMAIL_OWN);
			break;
		// From here the codes are grouped by hundreds: -2xx use FILE strings, -3xx IMG, -4xx BOOK,
		// -5xx CHIP, -6xx COMMENT and -7xx SUTEKI resources.
		case -201:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_FILE_UPLOAD);
			break;
		case -202:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_FILE_DATA);
			break;
		case -203:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_FILE_TYPE);
			break;
		case -204:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_FILE_SIZE);
			break;
		case -301:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_IMG_UPLOAD);
			break;
		case -302:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_IMG_DATA);
			break;
		case -303:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_IMG_TYPE);
			break;
		case -304:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_IMG_SIZE);
			break;
		case -401:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_BOOK_NOT_EXIST);
			break;
		case -402:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_BOOK_NOT_OPEN);
			break;
		case -403:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_BOOK_NOT_WRITE);
			break;
		case -404:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_BOOK_TIMER);
			break;
		case -405:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_BOOK_PSWD);
			break;
		case -501:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_CHIP_NOT_EXIST);
			break;
		case -502:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_CHIP_NOT_OPEN);
			break;
		// -503 and -506 have no case and fall through to the default text.
		case -504:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_CHIP_NOT_DELETE);
			break;
		case -505:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_CHIP_NO_THUMBNAIL);
			break;
		case -507:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_CHIP_X_MARKING);
			break;
		case -601:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_COMMENT_NOT_EXIST);
			break;
		case -602:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_COMMENT_NOT_DELETE);
			break;
		case -603:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_COMMENT_NO_ID);
			break;
		case -701:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SUTEKI_NOT_EXIST);
			break;
		case -702:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SUTEKI_NOT_DELTE);
			break;
		case -703:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SUTEKI_IS_ON);
			break;
			
		case -704:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SUTEKI_NO_ID);
			break;
		// -892 and -992 share the not-connected string, and -894, -895 and -896 all share the
		// server string.
		case -892:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_NOT_CONNECTED);
			break;
		case -992:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_NOT_CONNECTED);
			break;
		case -893:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_TIMEOUT);
			break;
		case -894:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
			break;
		case -895:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
			break;
		case -896:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
			break;
		case -891:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_COMMUNICATION);
			break;
		case -890:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_GENERIC);
			break;
		// Unlike 800 and the other codes in its group, -10000 shows the system string with no code
		// appended.
		case -10000:
			errMsg = context.getString(StringResources.com_minenia_lib_api_ERR_API_SYSTEM);
			break;
		// Unlisted codes are not looked up: 123, for example, returns "NOT DIFINED ERR:123" in
		// every locale.
		default:
			errMsg = "NOT DIFINED ERR:" + String.valueOf(errCode);
		}
		return errMsg;
	}
}
