/*
 * Holds one account's name, avatar bitmap and description as a selectable picker item.
 */
package com.google.android.avatarpicker.ui

import android.graphics.Bitmap

import com.android.avatarpicker.ui.details.items.SelectableType

class AccountViewModel(
	typeId: Int,
	val accountName: String,
	val avatar: Bitmap,
	val contentDescription: String,
) : SelectableType(typeId)
