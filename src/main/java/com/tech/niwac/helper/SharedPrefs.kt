package com.tech.niwac.helper

import android.content.Context

/**
 * The app's preference stores. The login store is the file "login", which SocketService also
 * reads and writes directly; language, terms and the push token live in files of their own, so
 * clearLoginPref at logout leaves them alone. String getters answer "null" for an absent key.
 * Callers use a three-argument form (context, context, key) and a Context extension
 * (context.fn(context, key)); both read the same store.
 */
private const val LOGIN = "login"
private const val LANGUAGE = "language"
private const val TERMS = "termsCondition"
private const val FCM = "fcm"

private fun getString(context: Context?, file: String, key: String): String =
    context?.getSharedPreferences(file, Context.MODE_PRIVATE)?.getString(key, null) ?: "null"

private fun putString(context: Context?, file: String, key: String, value: String?) {
    context?.getSharedPreferences(file, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
}

fun getStringFromLoginPref(context: Context?, ctx: Context?, key: String): String =
    getString(context ?: ctx, LOGIN, key)

@JvmName("getStringFromLoginPrefOf")
fun Context.getStringFromLoginPref(ctx: Context?, key: String): String = getString(this, LOGIN, key)

fun putStringInLoginPref(context: Context?, key: String, value: String?) =
    putString(context, LOGIN, key, value)

@JvmName("putStringInLoginPrefOf")
fun Context.putStringInLoginPref(key: String, value: String?) = putString(this, LOGIN, key, value)

fun getBoolFromLoginPref(context: Context?, ctx: Context?, key: String): Boolean =
    (context ?: ctx)?.getSharedPreferences(LOGIN, Context.MODE_PRIVATE)?.getBoolean(key, false) ?: false

@JvmName("getBoolFromLoginPrefOf")
fun Context.getBoolFromLoginPref(ctx: Context?, key: String): Boolean = getBoolFromLoginPref(this, ctx, key)

fun putBoolInLoginPref(context: Context?, key: String, value: Boolean) {
    context?.getSharedPreferences(LOGIN, Context.MODE_PRIVATE)?.edit()?.putBoolean(key, value)?.apply()
}

fun getIntFromLoginPref(context: Context?, ctx: Context?, key: String): Int =
    (context ?: ctx)?.getSharedPreferences(LOGIN, Context.MODE_PRIVATE)?.getInt(key, 0) ?: 0

@JvmName("getIntFromLoginPrefOf")
fun Context.getIntFromLoginPref(ctx: Context?, key: String): Int = getIntFromLoginPref(this, ctx, key)

fun putIntInLoginPref(context: Context?, key: String, value: Int) {
    context?.getSharedPreferences(LOGIN, Context.MODE_PRIVATE)?.edit()?.putInt(key, value)?.apply()
}

/** Empties the login store only (token, user, flags); language, terms and push token stay. */
fun clearLoginPref(context: Context?, ctx: Context?) {
    (context ?: ctx)?.getSharedPreferences(LOGIN, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
}

fun getStringFromLoginPrefLanguage(context: Context?, ctx: Context?, key: String): String =
    getString(context ?: ctx, LANGUAGE, key)

@JvmName("getStringFromLoginPrefLanguageOf")
fun Context.getStringFromLoginPrefLanguage(ctx: Context?, key: String): String =
    getString(this, LANGUAGE, key)

fun putStringInLoginPrefLanguage(context: Context?, key: String, value: String?) =
    putString(context, LANGUAGE, key, value)

@JvmName("putStringInLoginPrefLanguageOf")
fun Context.putStringInLoginPrefLanguage(key: String, value: String?) =
    putString(this, LANGUAGE, key, value)

fun getStringInLoginPrefTermsCondition(context: Context?, ctx: Context?, key: String): String =
    getString(context ?: ctx, TERMS, key)

fun putStringInLoginPrefTermsCondition(context: Context?, key: String, value: String?) =
    putString(context, TERMS, key, value)

fun getStringFromFCMPref(context: Context?, ctx: Context?, key: String): String =
    getString(context ?: ctx, FCM, key)

@JvmName("getStringFromFCMPrefOf")
fun Context.getStringFromFCMPref(ctx: Context?, key: String): String = getString(this, FCM, key)

fun putStringInFCMPref(context: Context?, key: String, value: String?) =
    putString(context, FCM, key, value)
