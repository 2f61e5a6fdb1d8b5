/*
 * Gives the two fixed media items in display order: the camera with typeId 1, then the photo
 * picker with typeId 2.
 */
package com.android.avatarpicker.data

import com.android.avatarpicker.R
import com.android.avatarpicker.ui.details.items.ResourceViewModel

/**
 * The camera (typeId 1) and the photo picker (typeId 2).
 */
class MediaRepository {
    /**
     * Each call makes new items, so each one starts unselected.
     */
    fun getItems(): List<ResourceViewModel> = listOf(
        ResourceViewModel(1, R.drawable.camera, R.string.camera_description),
        ResourceViewModel(2, R.drawable.photo_picker, R.string.photo_picker_description),
    )
}
