package com.evrofen.lib.cache;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the form fields given at construction, parses the body as one JSONObject and
 * passes it to the listener.
 */
public class JsonRequest extends Request {
	private final Response.Listener listener; 
	private final Map params; 
	
	@Override
	protected void deliverResponse(Object response) {
		// Expects the JSONObject built in parseNetworkResponse; any other type throws ClassCastException.
		deliverResponse((JSONObject) response);
	}

	public JsonRequest(int method, String url, Map params, Response.Listener listener, Response.ErrorListener err) {
		super(method, url, err);
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		try {
			// An unknown charset name and malformed JSON both become an error result rather than
			// an exception.
			String jsonStr = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonStr), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
	
    @Override
    protected Map getParams() {
        return params;
    } 	
}
