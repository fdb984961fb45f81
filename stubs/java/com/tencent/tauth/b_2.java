/*
 * Stand-in for the QQ SDK's UI listener under its obfuscated name: a(Object) is onComplete, a(d)
 * onError and a() onCancel. It is an IUiListener, so either form can be handed to a QQ call.
 */
package com.tencent.tauth;

public abstract class b_2 implements IUiListener {
    public abstract void a(Object response);

    public abstract void a(d error);

    public abstract void a();

    @Override
    public void onComplete(Object response) {
        a(response);
    }

    @Override
    public void onError(UiError error) {
        a(error);
    }

    @Override
    public void onCancel() {
        a();
    }
}
