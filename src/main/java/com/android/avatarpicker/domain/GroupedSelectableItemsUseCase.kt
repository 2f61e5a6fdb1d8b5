package com.android.avatarpicker.domain

import com.android.avatarpicker.ui.details.items.SelectableType

/**
 * Loads the picker's items in the groups they are shown in.
 */
interface GroupedSelectableItemsUseCase {
    suspend operator fun invoke(): List<SelectableGroup>
}

/**
 * A group of items, shown under its title when it has one.
 */
class SelectableGroup(val title: String?, val items: List<SelectableType>)
