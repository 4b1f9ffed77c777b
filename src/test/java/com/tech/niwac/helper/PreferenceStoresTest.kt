/*
 * Checks the preference helpers: what each getter returns for a missing key, and which stores the
 * login clear wipes. It also checks the email and password validators. Login, language and FCM
 * values sit in separate preference stores, and the test expects clearLoginPref to empty only the
 * login one.
 */
package com.tech.niwac.helper

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceStoresTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun absentKeysAnswerTheDefaultsTheScreensCompareWith() {
        // A missing string key comes back as the four-letter text "null", not a Kotlin null.
        assertEquals("null", getStringFromLoginPref(context, context, "token"))
        assertEquals("null", getStringFromLoginPrefLanguage(context, context, "en"))
        assertEquals("null", getStringInLoginPrefTermsCondition(context, context, "TermsCondition"))
        assertFalse(getBoolFromLoginPref(context, context, "ledgerRequest"))
        assertEquals(0, getIntFromLoginPref(context, context, "BusinessId"))
    }

    @Test
    fun logoutClearsTheLoginStoreOnlyAndTheSocketReadsTheSameFile() {
        putStringInLoginPref(context, "token", "abc")
        putStringInLoginPref(context, "TOKENForSocket", "sock")
        putStringInLoginPrefLanguage(context, "en", "ur")
        putStringInFCMPref(context, "tokenfcm", "push")
        // Reads the raw "login" file directly to show that the socket token lives in the same
        // store as the login token.
        assertEquals("sock", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("TOKENForSocket", ""))

        clearLoginPref(context, context)

        assertEquals("null", context.getStringFromLoginPref(context, "token"))
        assertEquals("ur", getStringFromLoginPrefLanguage(context, context, "en"))
        // The language and FCM values survive the clear, while the login token above is gone.
        assertEquals("push", getStringFromFCMPref(context, context, "tokenfcm"))
    }

    @Test
    fun validationsAcceptEmailsAndPasswordsWithLettersAndDigits() {
        val validations = Validations()
        assertTrue(validations.emailValidator("owner@shop.com"))
        assertFalse(validations.emailValidator("owner@shop"))
        assertTrue(validations.isValidPassword("secret1"))
        // "secrets" has no digit and "123456" has no letter, so both are rejected.
        assertFalse(validations.isValidPassword("secrets"))
        assertFalse(validations.isValidPassword("123456"))
    }
}
