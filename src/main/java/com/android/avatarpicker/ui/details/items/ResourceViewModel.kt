package com.android.avatarpicker.ui.details.items

/**
 * A drawable with its description. A colored icon also has the color its drawable is tinted with.
 */
class ResourceViewModel(
    typeId: Int,
    val drawableId: Int,
    val descriptionId: Int,
    val color: Int? = null,
) : SelectableType(typeId)
