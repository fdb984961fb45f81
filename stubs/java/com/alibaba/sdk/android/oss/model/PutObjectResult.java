/* Stand-in for the Aliyun OSS upload result, handed to the completion callback. */
package com.alibaba.sdk.android.oss.model;

/**
 * Empty here, unlike the Aliyun SDK's result, which carries the ETag.
 */
public class PutObjectResult {
}
