package com.evrofen.lib.cache;

import com.a.a.a.i;
import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.v;
import com.a.a.w;
import com.a.a.x;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request with the headers given at construction, parses the body as one JSONObject and
 * passes it to the listener.
 */
public class JsonRequest extends p {
	private final x listener; 
	private final Map headers; 
	
	@Override
	protected void b(Object response) {
		// Expects the JSONObject built in a(m); any other type throws ClassCastException.
		deliverResponse((JSONObject) response);
	}

	public JsonRequest(int method, String url, Map headers, x listener, w err) {
		super(method, url, err);
		this.listener = listener;
		this.headers = headers;
	}

	@Override
	protected v a(m response) {
		try {
			// An unknown charset name and malformed JSON both become an error result rather than
			// an exception.
			String jsonStr = new String(response.b,i.a(response.c));
			return v.a(new JSONObject(jsonStr), i.a(response));
		} catch (UnsupportedEncodingException e) {
			return v.a(new o(e));
		} catch (JSONException je) {
			return v.a(new o(je));
		}
	}

	protected void deliverResponse(JSONObject response) {
		listener.a(response);
	}
	
    @Override
    protected Map n() {
        return headers;
    } 	
}
