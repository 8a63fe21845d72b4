// Stand-in for the okhttputils library: builds a form post.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        // Adds to any params given before; okhttputils' own params replaces the map.
        this.params.putAll(params);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params);
    }
}
