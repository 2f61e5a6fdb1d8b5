package com.android.avatarpicker.ui.details.items

/**
 * The state of the user's choice: nothing chosen, an image being loaded, a chosen item, or a
 * failure.
 */
sealed class UiState {
    class None : UiState()

    class Loading : UiState()

    class Success(val result: SelectableType) : UiState()

    class Error(val exception: Exception) : UiState()
}
