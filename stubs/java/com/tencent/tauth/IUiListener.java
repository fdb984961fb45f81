/* Stand-in for the QQ SDK's UI listener: how a QQ call answers. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
