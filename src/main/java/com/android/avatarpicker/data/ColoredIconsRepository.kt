package com.android.avatarpicker.data

import android.content.res.Resources
import com.android.avatarpicker.R
import com.android.avatarpicker.ui.details.items.ResourceViewModel

/**
 * One figure for each color of the avatar_colors array (typeId 3).
 */
class ColoredIconsRepository(private val resources: Resources) {
    fun getItems(): List<ResourceViewModel> =
        resources.getIntArray(R.array.avatar_colors)
            .zip(resources.resourceIds(R.array.avatar_color_descriptions)) { color, description ->
                ResourceViewModel(3, R.drawable.avatar_figure, description, color)
            }
}

/**
 * The resource ids that the array of that id holds.
 */
internal fun Resources.resourceIds(arrayId: Int): List<Int> {
    val array = obtainTypedArray(arrayId)
    return List(array.length()) { array.getResourceId(it, 0) }.also { array.recycle() }
}
