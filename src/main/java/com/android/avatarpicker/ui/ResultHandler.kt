/*
 * Contract that tracks the selected item, exposes UI state, records loading and errors, and builds
 * the result Intent; it also supplies a content URI and temp file.
 */
package com.android.avatarpicker.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.avatarpicker.ui.details.items.SelectableType
import java.io.File
import kotlinx.coroutines.flow.StateFlow

interface ResultHandler {

    fun getSelected(): SelectableType?

    val contentUri: Uri

    val tempFile: File

    val uiState: StateFlow<*>

    fun onSelect(selected: SelectableType)

    fun unselect()

    fun onLoading()

    fun onError(exception: Exception)

    fun toResultIntent(context: Context): Intent
}
