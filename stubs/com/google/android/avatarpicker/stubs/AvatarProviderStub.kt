/*
 * Stand-in for the accounts' avatar provider, which belongs to a sign-in service and is not part
 * of this app. Only the tests compile it and register it, as the host would, for the action
 * android.content.action.AVATAR_SYNC_ACCOUNTS_DATA.
 */
package com.google.android.avatarpicker.stubs

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * For "saveAvatarsToPaths", writes each account's avatar (see [avatarOf]) to the uri given under
 * its name, and answers each name with true, or false where that uri could not be written.
 */
class AvatarProviderStub : ContentProvider() {
    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "saveAvatarsToPaths" || extras == null) return null
        val result = Bundle()
        extras.getStringArrayList("accountNames")?.forEach { name ->
            val written = try {
                context!!.contentResolver.openOutputStream(Uri.parse(extras.getString(name)))!!.use {
                    avatarOf(name).compress(Bitmap.CompressFormat.PNG, 100, it)
                }
            } catch (e: Exception) {
                false
            }
            result.putBoolean(name, written)
        }
        return result
    }

    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /** An account's avatar: a square in a color made from its name. */
        fun avatarOf(name: String): Bitmap =
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(name.hashCode() or (0xFF shl 24)) }

        fun register(context: Context) {
            val info = ProviderInfo().apply {
                authority = "avatar.provider.stub"
                name = AvatarProviderStub::class.java.name
                packageName = context.packageName
                exported = true
            }
            Robolectric.buildContentProvider(AvatarProviderStub::class.java).create(info)
            shadowOf(context.packageManager).apply {
                addOrUpdateProvider(info)
                addIntentFilterForProvider(
                    ComponentName(context, AvatarProviderStub::class.java),
                    IntentFilter("android.content.action.AVATAR_SYNC_ACCOUNTS_DATA"),
                )
            }
        }
    }
}
