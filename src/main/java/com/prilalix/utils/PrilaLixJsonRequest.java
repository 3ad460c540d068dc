/*
 * A Volley JSON-object request that sends one Basic authorization header, built by Base64-encoding
 * AppConstants.APPID_AND_KEY as UTF-8, in place of the default headers.
 */
package com.prilalix.utils;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrilaLixJsonRequest extends JsonObjectRequest {	
	public static enum HeaderType {PrilaLixServer, Cert_GCS};
	private HeaderType mHeader;
	
	public PrilaLixJsonRequest(int method, String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, HeaderType header) 
	{
		super(method, url, jsonRequest, listener, errorListener);
		mHeader = header;
	}
	
	public PrilaLixJsonRequest(int method, String url,
			JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) 
	{
		// mHeader stays null.
		super(method, url, jsonRequest, listener, errorListener);
	}
	
	
	/**
	 * Builds a new map on each call, so the Authorization entry is the only header returned.
	 */
	@Override 
	public Map<String, String> getHeaders() throws AuthFailureError 
	{
		Map<String, String> header = new HashMap<String, String>();
		String encryptdata, appIdAndKey = AppConstants.APPID_AND_KEY;
		try 
		{
			// NO_WRAP keeps the Base64 output on a single line, because a line break inside a
			// header value would split the header.
			encryptdata = Base64.encodeToString(appIdAndKey.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) 
		{
			// UTF-8 is always supported on Java, so this branch is not reached in practice.
			encryptdata = null;

			e.printStackTrace();
		}
		
		header.put(AppConstants.HEADER_AUTHORIZATION, "Basic " + encryptdata);
		
		return header;
	}
	
}
