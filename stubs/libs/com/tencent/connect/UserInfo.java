// Stand-in for the QQ sign-in SDK's UserInfo (com.tencent.connect), which no registry here
// serves. The app only declares fields of this type; QQ is not available here, so it holds
// no user.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }
}
