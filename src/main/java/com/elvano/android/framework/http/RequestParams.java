package com.elvano.android.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and body parameters of one request, kept in the order added (duplicates kept). A POST
 * sends the body parameters form-encoded in UTF-8.
 */
public class RequestParams {
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void addHeader(String name, String value) {
        headers.add(new NameValuePair(name, value));
    }

    /** A null value is sent as "". */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new NameValuePair(name, value == null ? "" : value));
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    /** The body parameters URL-encoded, "k=v&k=v", after the separator. */
    public String toString(String separator) {
        // toString("?") gives "?a=1&b=2". With no body parameters, only the separator is returned.
        return separator + toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (NameValuePair pair : bodyParams) {
                // No '&' goes before the first pair, so a single pair gives "k=v".
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Names and values are form-encoded, so "a b&c" becomes "a+b%26c".
                builder.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
