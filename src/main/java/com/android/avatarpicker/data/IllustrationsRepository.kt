/*
 * Builds the illustration items, all with typeId 4, by pairing each drawable id of one resource
 * array with the description id at the same position in a second array.
 */
package com.android.avatarpicker.data

import android.content.res.Resources
import com.android.avatarpicker.R
import com.android.avatarpicker.ui.details.items.ResourceViewModel

/**
 * The illustrations of the avatar_illustrations array (typeId 4).
 */
class IllustrationsRepository(private val resources: Resources) {
    /**
     * zip stops at the shorter list, so an extra drawable or description is dropped without error.
     */
    fun getItems(): List<ResourceViewModel> =
        resources.resourceIds(R.array.avatar_illustrations)
            .zip(resources.resourceIds(R.array.avatar_illustration_descriptions)) { drawable, description ->
                ResourceViewModel(4, drawable, description)
            }
}
