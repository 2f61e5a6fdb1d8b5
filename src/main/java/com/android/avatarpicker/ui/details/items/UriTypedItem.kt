package com.android.avatarpicker.ui.details.items

import android.net.Uri

/**
 * An image taken with the camera or chosen in the photo picker, stored at uri.
 */
class UriTypedItem(typeId: Int, val uri: Uri) : SelectableType(typeId)
