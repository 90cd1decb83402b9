package com.minenia.lib;

import android.content.Context;

import com.a.a.a_2;
import com.a.a.aa;
import com.a.a.ab;
import com.a.a.ac;
import com.a.a.l;
import com.a.a.n;
import com.a.a.o;

public final class ApiErrorUtil {
	
	/**
	 * Maps a request error to an error code.
	 * 
	 * @param error
	 * @return
	 */
	public static int getErrorCode(ac error) {
		// The checks run in this order and the first match wins. Anything unmatched gets -890.
		if (error instanceof ab) {
			return -893;
		} else if (error instanceof l) {
			return -891;
		} else if (error instanceof n) {
			return -892;
		} else if (error instanceof aa) {
			return -896;
		} else if (error instanceof a_2) {
			return -894;
		} else if (error instanceof o) {
			return -895;
		} else {
			return -890;
		}
	}
	
	/**
	 * Returns a message for a request error.
	 * 
	 * @param cn
	 * @param error
	 * @return
	 */
	public static String getErrorMessage(Context cn, ac error) {
		// Returns an empty string when cn is null. A null error gives the generic message.
		String rtnMsg = "";
		if (cn != null) {
			if (error != null) {
				if (error instanceof ab) {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_TIMEOUT);
				} else if (error instanceof l) {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_COMMUNICATION);
				} else if (error instanceof n) {
					// Several error types share one message, and getErrorCode still keeps them
					// apart.
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_COMMUNICATION);
				} else if (error instanceof aa) {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_SERVER);				
				} else if (error instanceof a_2) {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
				} else if (error instanceof o) {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
				} else {
					rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_GENERIC);
				}
				// append the response code if there is a response
				if (error.a != null) {
					rtnMsg += "(" + error.a.a + ")";
				}
			} else {
				rtnMsg = cn.getString(StringResources.com_minenia_lib_api_ERR_GENERIC);
			}
		}
		return rtnMsg;
	}

}
