// Stand-in for the okhttputils library: one built form post, sent with okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * The request id handed to the callback; no caller sets one.
     */
    private final int id = 0;
    private final Request request;

    public RequestCall(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A missing value is left out of the form.
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        request = new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * Sends the form in the background; the callback hears the answer on the main thread. An
     * HTTP status other than 2xx is an error.
     */
    public void execute(final StringCallback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, http code : " + response.code());
                    }
                    final String body = response.body().string();
                    OkHttpUtils.getMainHandler().post(() -> callback.onResponse(body, id));
                } catch (final IOException e) {
                    OkHttpUtils.getMainHandler().post(() -> callback.onError(call, e, id));
                } finally {
                    response.close();
                }
            }
        });
    }
}
