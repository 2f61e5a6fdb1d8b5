/*
 * Draws an account avatar as a full-size selectable image with a small Google badge overlaid in
 * its bottom-end corner. Selection state comes from the model's flow, and taps go back to the
 * caller through onItemSelected.
 */
package com.google.android.avatarpicker.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.android.avatarpicker.domain.applySelectable
import com.android.avatarpicker.ui.details.items.GetDefaultImageModifier
import com.google.android.avatarpicker.R

@Composable
fun AccountGoogle(model: AccountViewModel, onItemSelected: () -> Unit) {
	// Collected as Compose state so the avatar recomposes with its selected look whenever the
	// model's flow emits.
	val isSelected by model.isSelected().collectAsState()

	// BottomEnd alignment places the badge over the avatar's corner; the badge takes 40% of the
	// box and is kept square, with an unscaled white circle behind a logo scaled to 60%.
	Box(
		modifier = Modifier.fillMaxSize(),
		contentAlignment = Alignment.BottomEnd,
	) {
		Image(
			bitmap = model.avatar.asImageBitmap(),
			contentDescription = model.contentDescription,
			modifier = GetDefaultImageModifier()
				.fillMaxSize()
				.applySelectable(isSelected, onItemSelected),
		)

		// Google badge in the bottom end corner of the avatar
		Image(
			painter = painterResource(id = R.drawable.google_g_24),
			contentDescription = null,
			modifier = Modifier
				.fillMaxSize(fraction = 0.4f)
				.aspectRatio(1.0f)
				.background(
					color = Color.White,
					shape = CircleShape,
				)
				.scale(0.6f)
				.shadow(
					elevation = 108.dp,
					ambientColor = Color(0x40000000),
					spotColor = Color(0x40000000),
				),
		)
	}
}
