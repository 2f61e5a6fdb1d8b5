/*
 * Renders each picker item by its runtime type: resource items branch again on typeId into camera,
 * photo picker, colored icon or drawable views, and account items show the Google account avatar.
 * Media icons get the result handler, and the rest get the selection callback.
 */
package com.google.android.avatarpicker.ui

import androidx.compose.runtime.Composable

import com.android.avatarpicker.ui.ResultHandler
import com.android.avatarpicker.ui.details.items.ColoredIconWithDescription
import com.android.avatarpicker.ui.details.items.DrawableWithDescription
import com.android.avatarpicker.ui.details.items.ItemViewComposer
import com.android.avatarpicker.ui.details.items.ResourceViewModel
import com.android.avatarpicker.ui.details.items.SelectableType
import com.android.avatarpicker.ui.details.items.media.CameraIcon
import com.android.avatarpicker.ui.details.items.media.PhotoPickerIcon

class ItemGoogleViewComposerImpl : ItemViewComposer {

	@Composable
	override fun ItemView(type: SelectableType, resultHandler: ResultHandler, onItemSelected: () -> Unit) {
		when (type) {
			is ResourceViewModel -> {
				// Only typeIds 1 to 4 draw anything; any other typeId, like any type that is
				// neither a resource nor an account model, leaves the slot empty.
				when (type.typeId) {
					1 -> {
						CameraIcon(
							model = type,
							resultHandler = resultHandler,
						)
					}
					2 -> {
						PhotoPickerIcon(
							model = type,
							resultHandler = resultHandler,
						)
					}
					3 -> {
						ColoredIconWithDescription(
							type = type,
							onItemSelected = { onItemSelected() },
						)
					}
					4 -> {
						DrawableWithDescription(
							type = type,
							onItemSelected = { onItemSelected() },
						)
					}
				}
			}
			is AccountViewModel -> {
				AccountGoogle(
					model = type,
					onItemSelected = { onItemSelected() },
				)
			}
		}
	}
}
