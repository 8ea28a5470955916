/*
 * post sends a map as form fields without waiting. On success it parses the body with Gson into
 * the given class and sends it to the handler as a message with the caller's what code. Failures
 * are only logged, so the caller's handler receives nothing. md5_encrypt, getServce and getKey
 * build the sign that callers put into the map before posting.
 */
package com.example.xld.net;

import android.content.Context;
import android.os.Handler;

import com.example.xld.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Posts a form to a service and hands the parsed reply to a handler as message {@code what}.
 * A sign is the MD5 of the sorted key+value pairs, "service" being one key, followed by the key.
 */
public class Http {
    private static final String TAG = "Http";
    /** The sign key, a setting: the system property xld.key. */
    private static final String KEY = System.getProperty("xld.key", "YOUR_SIGN_SALT");

    public static <T> void post(Context context, String url, Map<String, Object> map, final Handler handler,
                                final Class<T> cls, final int what) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // String.valueOf turns a number into its decimal text and a null into "null".
            params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // This returns at once, and the reply arrives later in the callback.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The message runs on the handler's own looper, with the parsed object in
                    // msg.obj.
                    handler.obtainMessage(what, new Gson().fromJson(result, cls)).sendToTarget();
                } catch (JsonParseException e) {
                    // A reply that does not parse sends no message.
                    LogUtils.i(TAG, "bad reply: " + e.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors also send no message, so callers never hear of them.
                LogUtils.i(TAG, "request failed: " + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static String md5_encrypt(String text) {
        try {
            // UTF-8 keeps the digest the same on every device, whatever its default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative, and %032x pads it to 32 lowercase hex
            // digits. A digest that begins with a zero byte would otherwise come out shorter.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * getServce("User.login") gives "serviceUser.login" + KEY. Callers put it last, which matches
     * the sorted order only while their other keys sort before "service".
     */
    public static String getServce(String name) {
        return getServce2(name) + KEY;
    }

    public static String getServce2(String name) {
        return "service" + name;
    }

    public static String getKey() {
        return KEY;
    }
}
