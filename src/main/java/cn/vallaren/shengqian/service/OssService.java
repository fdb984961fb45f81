/*
 * Uploads a byte array as one object into a fixed bucket through an Alibaba OSS client,
 * asynchronously. asyncPutImage builds a PutObjectRequest, attaches an optional server callback
 * and a progress logger, then hands the request to the client along with the caller's completion
 * callback, which receives the result.
 */
package cn.vallaren.shengqian.service;

import cn.vallaren.shengqian.util.LogUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.HashMap;

public class OssService {
    private OSS oss;
    private String callbackUrl;
    private String bucket;

    public OssService(OSS client, String bucket){
        this.oss = client;
        this.bucket = bucket;
    }

    public void asyncPutImage(String objectKey, byte[] data, OSSCompletedCallback<PutObjectRequest,PutObjectResult> callback) {
        // An empty key is logged and dropped without invoking callback, so the caller gets no
        // completion signal. A null key throws NullPointerException here.
        if (objectKey.equals("")) {
            LogUtils.log("AsyncPutImage", "ObjectNull");
            return;
        }
        PutObjectRequest putRequest = new PutObjectRequest(bucket, objectKey, data);
        if (callbackUrl != null) {
            putRequest.setCallbackParam(new HashMap<String,String>(){{
                put("callbackUrl", callbackUrl);
                put("callbackBody", "filename=${object}");
            }});
        }

        // 异步上传时可以设置进度回调
        putRequest.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object o, long currentSize, long totalSize) {
                logProgress((PutObjectRequest)o, currentSize, totalSize);
            }
            public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Multiplying before dividing keeps precision in long arithmetic: 512 of 2048
                // bytes gives 25.
                int progress = (int) (100 * currentSize / totalSize);
                LogUtils.log("OssService", "onProgress: progress = " + progress);
            }
        });

        oss.asyncPutObject(putRequest, callback);

    }

}
