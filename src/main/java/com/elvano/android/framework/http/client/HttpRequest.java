package com.elvano.android.framework.http.client;

/**
 * The request methods the framework's HTTP engine sends.
 */
public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only these two methods exist; POST carries the form-encoded body parameters.
         */
        GET, POST
    }
}
