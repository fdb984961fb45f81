/*
 * Stand-in for the Aliyun OSS client: no storage service is reached. An uploaded object is written,
 * on a background thread, to files/oss/<bucket>/<key> in the app's own storage, reporting progress
 * and then completion from that thread; its URL is that file's file:// URL.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OSSClient implements OSS {
    private final File root;

    public OSSClient(Context context) {
        root = new File(context.getFilesDir(), "oss");
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    /**
     * Returns nothing, unlike the real client, which hands back an OSSAsyncTask for cancelling or
     * waiting on the upload.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = objectFile(request.getBucketName(), request.getObjectKey());
                byte[] data = request.getUploadData();
                OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
                try {
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        for (int done = 0; done < data.length; ) {
                            int n = Math.min(8192, data.length - done);
                            out.write(data, done, n);
                            done += n;
                            if (progress != null) {
                                progress.onProgress(request, done, data.length);
                            }
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    // The failure carries one exception here, while the real callback's onFailure
                    // gets a client exception and a service exception instead.
                    callback.onFailure(request, e);
                    return;
                }
                callback.onSuccess(request, new PutObjectResult());
            }
        }).start();
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        return Uri.fromFile(objectFile(bucketName, objectKey)).toString();
    }
}
