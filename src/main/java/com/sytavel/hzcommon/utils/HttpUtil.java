/*
 * Sends JSON HTTP requests on a new background thread and hands the parsed reply to a Callback on
 * the Android main thread. httpGet and httpPost only choose the method for request. request adds
 * the parameters to the query string for GET, or sends them as a JSON body for anything else. It
 * parses a 200 reply into a JSONObject and copies any Authorization response header into it as
 * "token". Failures are caught and printed, not thrown, so the caller learns of them only through
 * a null response.
 */
package com.sytavel.hzcommon.utils;

import android.os.Handler;
import android.os.Looper;

import com.sytavel.hzcommon.log.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtil {

    public static void httpGet(final String urlString, final String token, final Map<String, Object> paramList, final Callback callback){
        request(urlString, token, "GET", paramList, callback);

    }

    public static void httpPost(final String urlString, final String token, final Map<String, Object> paramList, final Callback callback){
        request(urlString, token, "POST", paramList, callback);
    }

    /**
     * Returns at once; all network work runs on the thread started here, and the result arrives
     * later through callback.
     */
    public static void request(final String urlString, final String token, final String method,
                                final Map<String, Object> paramList, final Callback callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                HttpURLConnection httpConn = null;
                JSONObject jsonObject = null;
                BufferedReader br = null;
                try {
                    url = new URL(urlString);
                    // GET sends no body, so the parameters go into the URL instead, built by
                    // getGetUrl.
                    if (method.equals("GET")) {
                        url = new URL(getGetUrl(urlString, paramList));
                    }

                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setConnectTimeout(30000);//连接超时
                    httpConn.setReadTimeout(30000);//读取超时
                    httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    httpConn.setRequestProperty("Accept", "application/json");
                    // The token is sent exactly as given in the Authorization header; with a null
                    // token the header is left out.
                    if (token != null) {
                        httpConn.setRequestProperty("Authorization", token);
                    }
                    httpConn.setRequestMethod(method);

                    // Any method other than GET gets paramList serialized as one JSON object in
                    // the request body, e.g. {"amount":6} for a one-entry map.
                    if (!method.equals("GET")) {
                        httpConn.setDoOutput(true);
                        DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
                        out.write(new JSONObject(paramList).toString().getBytes());
                        out.flush();
                    }

                    int responseCode = httpConn.getResponseCode();
                    Log.d(String.format("HTTP responseCode %d", responseCode));
                    // Only a 200 reply is read; any other status leaves jsonObject null, and the
                    // callback receives null just as it would after an exception.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                        StringBuilder stringBuilder = new StringBuilder();

                        String line;
                        // Lines are appended without their line breaks, which JSON parsing does
                        // not need.
                        while ((line = br.readLine()) != null) {
                            stringBuilder.append(line);
                        }

                        jsonObject = new JSONObject(stringBuilder.toString());

                        // A token sent back in the response header is merged into the body JSON
                        // under "token", so callers find it there beside the other reply fields.
                        String userToken = httpConn.getHeaderField("Authorization");    //客户令牌
                        if (userToken != null) {
                            jsonObject.put("token", userToken);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (httpConn != null) {
                        httpConn.disconnect();
                    }

                    // Runs in finally, so the callback fires once per request whether or not it
                    // succeeded; the copy into a final local lets the posted Runnable capture the
                    // result.
                    final JSONObject jd = jsonObject;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception thrown by the callback is printed and dropped, so it
                            // cannot crash the main thread.
                            try {
                                callback.onResponse(jd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }).start();

    }

    public static String getGetUrl(String baseUrlString, Map<String, Object> paramList) {
        StringBuilder url = new StringBuilder(baseUrlString);
        if (paramList != null) {
            boolean first = true;
            for (String key : paramList.keySet()) {
                String prefix = first ? "?" : "&";
                first = false;

                url.append(prefix)
                        .append(key)
                        .append("=")
                        .append(paramList.get(key));
            }
        }
        return url.toString();
    }



    /**
     * Receives the parsed reply, or null after a failure or a status other than 200; it may throw,
     * since request catches what it throws.
     */
    public interface Callback {
        void onResponse(JSONObject response) throws Exception;
    }
}
