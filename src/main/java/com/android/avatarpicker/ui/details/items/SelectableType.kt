package com.android.avatarpicker.ui.details.items

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * An item the user can pick. typeId tells the item view composer which view shows it.
 */
open class SelectableType(val typeId: Int) {

    private val _isSelected = MutableStateFlow(false)

    fun isSelected(): StateFlow<Boolean> = _isSelected.asStateFlow()

    fun select() {
        _isSelected.value = true
    }

    fun unselect() {
        _isSelected.value = false
    }
}
