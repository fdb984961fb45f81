/* Stand-in for the Aliyun OSS completion callback. */
package com.alibaba.sdk.android.oss.callback;

public interface OSSCompletedCallback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    /**
     * One exception here, where the Aliyun SDK passes a client and a service exception.
     */
    void onFailure(T1 request, Exception exception);
}
