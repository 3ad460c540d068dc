/*
 * Posts a text body, such as a SOAP envelope, through Volley: the constructor keeps the body, and
 * Volley reads it back through getBody under the content type that getBodyContentType names.
 */
package com.prilalix.utils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A Volley string request that posts a SOAP envelope as its body.
 */
public class PrilaLixStringRequest extends StringRequest {

    private final String mBody;

    public PrilaLixStringRequest(int method, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, String body) {
        super(method, url, listener, errorListener);
        mBody = body;
    }

    @Override
    public String getBodyContentType() {
        return "text/xml; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // The body is encoded in UTF-8 to match the charset declared above; a null body gives
        // Volley null.
        return mBody == null ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }
}
