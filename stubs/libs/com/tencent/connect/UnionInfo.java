// Stand-in for the QQ sign-in SDK's UnionInfo (com.tencent.connect), which no registry here
// serves. A plain stand-in of a sign-in service: QQ is not available here, so getUnionId()
// answers the listener with an error; no union id is made up.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UnionInfo {

    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ union id is not available here", null));
        }
    }
}
