package com.minenia.lib;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;

public final class ApiErrorUtil {
	
	/**
	 * Maps a request error to an error code.
	 * 
	 * @param error
	 * @return
	 */
	public static int getErrorCode(VolleyError error) {
		// The checks run in this order and the first match wins, so NoConnectionError (a NetworkError)
		// comes before NetworkError. Anything unmatched gets -890.
		if (error instanceof TimeoutError) {
			return -893;
		} else if (error instanceof NoConnectionError) {
			return -892;
		} else if (error instanceof NetworkError) {
			return -891;
		} else if (error instanceof ServerError) {
			return -896;
		} else if (error instanceof AuthFailureError) {
			return -894;
		} else if (error instanceof ParseError) {
			return -895;
		} else {
			return -890;
		}
	}
	
	/**
	 * Returns a message for a request error.
	 * 
	 * @param context
	 * @param error
	 * @return
	 */
	public static String getErrorMessage(Context context, VolleyError error) {
		// Returns an empty string when context is null. A null error gives the generic message.
		String message = "";
		if (context != null) {
			if (error != null) {
				if (error instanceof TimeoutError) {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_TIMEOUT);
				} else if (error instanceof NetworkError) {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_COMMUNICATION);
				} else if (error instanceof NoConnectionError) {
					// Several error types share one message, and getErrorCode still keeps them
					// apart.
					message = context.getString(StringResources.com_minenia_lib_api_ERR_COMMUNICATION);
				} else if (error instanceof ServerError) {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);				
				} else if (error instanceof AuthFailureError) {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
				} else if (error instanceof ParseError) {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_SERVER);
				} else {
					message = context.getString(StringResources.com_minenia_lib_api_ERR_GENERIC);
				}
				// append the response code if there is a response
				if (error.networkResponse != null) {
					message += "(" + error.networkResponse.statusCode + ")";
				}
			} else {
				message = context.getString(StringResources.com_minenia_lib_api_ERR_GENERIC);
			}
		}
		return message;
	}

}
