/*
 * Holds the username for an OTP resend request; it defaults to empty, never null.
 */
package com.tech.niwac.model.postModel

class MDPostResendOTP {
    var username : String = ""
}
