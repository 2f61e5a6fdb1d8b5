/*
 * Contract for a composable that draws one selectable item, given the result handler and a click
 * callback.
 */
package com.android.avatarpicker.ui.details.items

import androidx.compose.runtime.Composable
import com.android.avatarpicker.ui.ResultHandler

interface ItemViewComposer {
    @Composable
    fun ItemView(selectable: SelectableType, resultHandler: ResultHandler, onClick: () -> Unit)
}
