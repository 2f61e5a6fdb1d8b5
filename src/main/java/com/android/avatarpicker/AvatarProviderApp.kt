/*
 * Supplies the picker's grouped items use case built from an intent, its item view composer and
 * its result handler.
 */
package com.android.avatarpicker

import android.content.Intent
import com.android.avatarpicker.domain.GroupedSelectableItemsUseCase
import com.android.avatarpicker.ui.ResultHandler
import com.android.avatarpicker.ui.details.items.ItemViewComposer

interface AvatarProviderApp {
    fun getGroupedSelectableItems(intent: Intent): GroupedSelectableItemsUseCase

    fun getItemViewComposer(): ItemViewComposer

    fun getResultHandler(): ResultHandler
}
