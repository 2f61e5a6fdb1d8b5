package com.google.android.avatarpicker.data

import android.net.Uri

/**
 * Returned as a list by AccountAvatarRepository.getItems() for use in generating Composables.
 */
class AccountGoogleEntity(
    val accountName: String,
    val avatarUri: Uri,
    val contentDescription: String
)
