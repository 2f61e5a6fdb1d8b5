/*
 * Keeps the picker's UI state in a state flow and turns the current selection into a result
 * intent. At construction it creates a temp PNG, gets a content URI for it, and grants read access
 * on that URI to each configured package. Selection, loading, error and reset each replace the
 * state, and only a Success state counts as a selection.
 */
package com.google.android.avatarpicker.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.android.avatarpicker.R
import com.android.avatarpicker.domain.getFileUri
import com.android.avatarpicker.domain.getTempPNG
import com.android.avatarpicker.domain.toIntent
import com.android.avatarpicker.ui.ResultHandler
import com.android.avatarpicker.ui.details.items.ResourceViewModel
import com.android.avatarpicker.ui.details.items.SelectableType
import com.android.avatarpicker.ui.details.items.UiState
import com.android.avatarpicker.ui.details.items.UriTypedItem

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ResultHandlerGoogleImpl(context: Context) : ResultHandler {

	private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState.None())

	override val uiState: StateFlow<UiState> = _uiState.asStateFlow()

	override val tempFile: File

	override val contentUri: Uri

	init {
		val resultFileName = context.getString(R.string.result_file_name)
		tempFile = getTempPNG(context, resultFileName)
		contentUri = getFileUri(context, tempFile)

		for (pkg in context.resources.getStringArray(R.array.grant_read_uri_permissions_packages)) {
			context.grantUriPermission(pkg, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
		}
	}

	override fun onSelect(type: SelectableType) {
		// Clears the previous selection's flag first, so at most one item picked through this
		// handler stays selected.
		getSelected()?.unselect()
		type.select()
		_uiState.value = UiState.Success(type)
	}

	override fun getSelected(): SelectableType? {
		return (uiState.value as? UiState.Success)?.result
	}

	override fun onLoading() {
		_uiState.value = UiState.Loading()
	}

	override fun onError(e: Exception) {
		_uiState.value = UiState.Error(e)
	}

	override fun unselect() {
		_uiState.value = UiState.None()
	}

	override fun toResultIntent(context: Context): Intent {
		// Temp data is cleared before the intent is built; with no selection, or a selection of
		// another type, an empty Intent is returned.
		context.clearTempData()

		return when (val selected = getSelected()) {
			is ResourceViewModel -> selected.toIntent(context)
			is AccountViewModel -> selected.toIntent(context)
			is UriTypedItem -> selected.toIntent()
			else -> Intent()
		}
	}
}
