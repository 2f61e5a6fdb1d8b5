package com.google.android.avatarpicker.data

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import com.android.avatarpicker.domain.getFileUri
import com.android.avatarpicker.domain.getTempPNG

/**
 * Generates a URI for the passed provider.
 */
fun ProviderInfo.getUri(): Uri {
    return Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build()
}

/**
 * Populates a Bundle used for passing the accountNames (keys) and Uris (Values) to be set to
 * the ParcelFileDescriptors for setting the profile icons.
 */
fun Map<String, Uri>.preparePerAccountExtras(): Bundle {
    val extras = Bundle()
    // Names go in a list under accountNames, and each name also keys its own Uri string; {a: u}
    // gives accountNames=[a] and a=u.toString().
    extras.putStringArrayList("accountNames", ArrayList(keys))
    forEach {
        extras.putString(it.key, it.value.toString())
    }
    return extras
}

/**
 * Creates a new file for the provided name within the scope of the provided context and, if
 * the package name is not null, grants that package write permission for the uri.
 */
fun prepUri(context: Context, name: String, packageName: String?): Uri {
    // An existing file is kept, so a previously saved avatar survives as the cache that
    // prepareEntities checks.
    val file = getTempPNG(context, name).apply {
        // Only create the file if it doesn't already exist on disk.
        takeUnless { exists() }?.createNewFile()
    }
    val uri = getFileUri(context, file)
    // Grants write access only; with no package, no grant is made.
    packageName?.let { targetPackage ->
        context.grantUriPermission(
            targetPackage, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
    return uri
}
