/*
 * uploadImage first posts a signed token request with the stored member id. Its Handler receives
 * the parsed BaseData and, on a ret of 200, hands the token to the Qiniu UploadManager. The
 * upload's answer then reaches the caller's listener as a key or an error. getUrl turns such a key
 * into the address the file is served at.
 */
package com.example.xld.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.xld.BaseData;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.config.SystemParams;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a photo to the photo host: the server gives an upload token, the Qiniu SDK uploads the file
 * with it, and the host answers the file's key.
 */
public class QiNiuUpImageUtil {

    /**
     * Callback of uploadImage: onError covers both a refused token request and a failed upload.
     */
    public interface OnFileCompleted {
        void onComplete(String key);

        void onError();
    }

    public static void uploadImage(Context context, final String path, final OnFileCompleted listener) {
        // A Handler built without a Looper binds to the calling thread's Looper, so uploadImage
        // must be called on a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BaseData token = (BaseData) msg.obj;
                // Any ret other than 200 ends here, and no upload is started.
                if (token.getRet() != 200) {
                    listener.onError();
                    return;
                }
                // The upload goes to the fixed CallUrls.UPLOAD_HOST zone over plain HTTP, not to a
                // zone the SDK picks.
                Configuration config = new Configuration.Builder()
                        .zone(new FixedZone(new String[]{CallUrls.UPLOAD_HOST})).useHttps(false).build();
                // token.getData() carries the upload token. The key argument is null, so the
                // caller gets the file's name only from the response's "key" field.
                new UploadManager(config).put(path, null, token.getData(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A response that is OK but carries no JSON body is still reported as an
                        // error.
                        if (info.isOK() && response != null) {
                            listener.onComplete(response.optString("key"));
                        } else {
                            listener.onError();
                        }
                    }
                }, null);
            }
        };
        String memberId = SystemParams.getInstance().getString("userID", "0");
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", memberId);
        // The sign is the MD5 of "member_id", then the id, then the service value; for id 42 the
        // hashed text starts with "member_id42". With no stored user the id defaults to "0".
        map.put("sign", Http.md5_encrypt("member_id" + memberId + Http.getServce("Qiniu.getToken")));
        Http.post(context, CallUrls.UPLOAD_TOKEN, map, handler, BaseData.class, 1);
    }

    /** The address the photo host serves a key at. */
    public static String getUrl(String key) {
        return CallUrls.PHOTO + key;
    }
}
