// Stand-in for the QQ sign-in SDK's UiError (com.tencent.tauth), which no registry here serves:
// the error a sign-in request answers with. Part of a plain stand-in: QQ sign-in is not
// available here.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError(" + errorCode + ", " + errorMessage + ", " + errorDetail + ")";
    }
}
