/* Stand-in for the QQ SDK's UiError: errorDetail is the error detail. */
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
