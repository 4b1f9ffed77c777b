// Stand-in for the QQ sign-in SDK's IUiListener (com.tencent.tauth), which no registry here
// serves: the callbacks a sign-in request answers through. Part of a plain stand-in: QQ
// sign-in is not available here.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
