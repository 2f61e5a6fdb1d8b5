/*
 * Keeps the chosen account name in a private shared-preferences file using a staged write.
 * toIntent returns an intent carrying the avatar file's URI and stages the account name under a
 * temporary key. confirm then promotes that name to the saved account, and clearTempData discards
 * it instead. getSavedAccountName and wasInitiated read the outcome.
 */
package com.google.android.avatarpicker.ui

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import com.android.avatarpicker.R
import com.android.avatarpicker.domain.getFileUri
import com.android.avatarpicker.domain.getTempPNG
import com.android.avatarpicker.domain.saveBitmap
import java.security.MessageDigest

/**
 * The avatar is written to a temp PNG named by a string resource, and that file's URI becomes the
 * intent data; the account name is only staged, not saved.
 */
internal fun AccountViewModel.toIntent(context: Context): Intent {
    val intent = Intent()

    val resultFileName = context.getString(R.string.result_file_name)
    val file = getTempPNG(context, resultFileName)
    val uri = getFileUri(context, file)
    file.saveBitmap(avatar)

    intent.setData(uri)
    context.saveTemp(accountName)
    return intent
}

/**
 * A name staged here becomes the saved account only after confirm runs.
 */
internal fun Context.saveTemp(accountName: String) {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    editor.putString("TEMP_ACCOUNT_NAME", accountName)
    editor.apply()
}

internal fun Context.saveAccount(accountName: String) {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    editor.putBoolean("INITIATED", true)
    editor.putString("ACCOUNT_NAME", accountName)
    editor.apply()
}

/**
 * Both branches set INITIATED, so wasInitiated is true after any call; with "a" staged the saved
 * name becomes "a" and the temp key is dropped, while with nothing staged any earlier saved name
 * is removed.
 */
internal fun Context.confirm() {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    val temp = prefs.getString("TEMP_ACCOUNT_NAME", null)?.also {
        val editor = prefs.edit()
        editor.putBoolean("INITIATED", true)
        editor.putString("ACCOUNT_NAME", it)
        editor.remove("TEMP_ACCOUNT_NAME")
        editor.apply()

    }
    if (null == temp) {
        val editor = prefs.edit()
        editor.putBoolean("INITIATED", true)
        if (prefs.contains("ACCOUNT_NAME")) {
            editor.remove("ACCOUNT_NAME")
        }
        editor.apply()

    }
}

/**
 * The contains check skips opening an editor when nothing is staged.
 */
internal fun Context.clearTempData() {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    if (prefs.contains("TEMP_ACCOUNT_NAME")) {
        val editor = prefs.edit()
        editor.remove("TEMP_ACCOUNT_NAME")
        editor.apply()
    }
}

/**
 * Returns null until saveAccount, or confirm with a staged name, has stored one.
 */
fun Context.getSavedAccountName(): String? {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    return prefs.getString("ACCOUNT_NAME", null)
}

fun Context.wasInitiated(): Boolean {
    val prefs = getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    return prefs.getBoolean("INITIATED", false)
}

/**
 * Returns null when there are no accounts; otherwise it returns the first entry in the order
 * AccountManager gives.
 */
fun AccountManager.defaultAccount(): String? {
    return if (accounts.size > 0) { accounts[0].name } else null
}

/**
 * A file-system safe name for this string: its SHA-256 in hex, the same for the same string.
 */
fun String.uniqueFileName(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray()).joinToString("") { "%02x".format(it) }
