/*
 * Fills the URL with the language codes and the encoded text, sends it asynchronously on one
 * shared OkHttp client, and parses the reply into one string. Empty text, an encoding error, a
 * network failure, an unsuccessful status and an unreadable body all end in deliver, which keeps
 * the original text. deliver posts to a Handler on the context's main looper, so the callback runs
 * on the main thread whichever path is taken.
 */
package com.belbelor.belbelor.utils.translate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belbelor.belbelor.net.OkHttpClientManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Translates a text with the Google Translate web API. The answer is a JSON array whose first
 * element lists [translated part, original part, ...] arrays; the translated parts are joined.
 */
public class TranslateUtil {

    /**
     * String.format fills the three %s slots in order: source language, target language, encoded
     * text.
     */
    private static final String URL = "https://translate.googleapis.com/translate_a/single"
            + "?client=gtx&sl=%s&tl=%s&dt=t&q=%s";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void translate(Context context, String from, String to, final String text,
                          final TranslateCallback callback) {
        // Created before any check so that even the early returns answer through the main looper.
        final Handler handler = new Handler(context.getMainLooper());
        if (TextUtils.isEmpty(text)) {
            deliver(handler, callback, text);
            return;
        }
        String url;
        try {
            // URLEncoder.encode declares UnsupportedEncodingException, a subclass of IOException;
            // UTF-8 is always available in Java, so the catch exists only for that checked
            // exception.
            url = String.format(URL, from, to, URLEncoder.encode(text, "UTF-8"));
        } catch (IOException e) {
            deliver(handler, callback, text);
            return;
        }
        Request request = new Request.Builder().url(OkHttpClientManager.resolve(url)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(handler, callback, text);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = text;
                try {
                    if (response.isSuccessful()) {
                        result = parse(response.body().string());
                    } else {
                        // Closing the unread body releases the connection; on success string()
                        // reads and closes it.
                        response.body().close();
                    }
                } catch (RuntimeException | IOException e) {
                    // An answer in another form or a failed read keeps the original text.
                    e.printStackTrace();
                }
                deliver(handler, callback, result);
            }
        });
    }

    private static String parse(String body) {
        // E.g. [[["Hallo","Hello",null,null,1]],null,"en"] gives parts
        // [["Hallo","Hello",null,null,1]], and element 0 of each part, "Hallo", is appended.
        JsonArray parts = JsonParser.parseString(body).getAsJsonArray().get(0).getAsJsonArray();
        StringBuilder builder = new StringBuilder();
        for (JsonElement part : parts) {
            JsonElement translated = part.getAsJsonArray().get(0);
            // A JsonNull or an array as first element is not a primitive and is skipped.
            if (translated.isJsonPrimitive()) {
                builder.append(translated.getAsString());
            }
        }
        return builder.toString();
    }

    private static void deliver(Handler handler, final TranslateCallback callback, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTranslateDone(result);
            }
        });
    }
}
