/*
 * Draws the shared look of an item: a round 72 dp image with its description text under it. A
 * selection border and click handling come from applySelectable, and the image is tinted when the
 * item carries a color. ColoredIconWithDescription only forwards to the same view.
 */
package com.android.avatarpicker.ui.details.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.android.avatarpicker.domain.applySelectable

/**
 * The size and round shape shared by every item image.
 */
@Composable
fun GetDefaultImageModifier(): Modifier = Modifier.size(72.dp).clip(CircleShape)

/**
 * The item's drawable, tinted with its color when it has one, with its description under it and
 * as its content description.
 */
@Composable
fun DrawableWithDescription(type: ResourceViewModel, onItemSelected: () -> Unit) {
    // Watching the item's own flow redraws the border whenever select or unselect is called on it,
    // whoever calls it.
    val isSelected by type.isSelected().collectAsState()
    // One string is both the visible label and the content description; the tests find items by
    // either.
    val description = stringResource(type.descriptionId)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Only the image takes clicks and shows the selection. The text below does neither.
        Image(
            painter = painterResource(type.drawableId),
            contentDescription = description,
            modifier = GetDefaultImageModifier().applySelectable(isSelected, onItemSelected),
            colorFilter = type.color?.let { ColorFilter.tint(Color(it)) },
        )
        // A null color gives no filter, so illustrations and media icons keep their own colors.
        BasicText(description)
    }
}

@Composable
fun ColoredIconWithDescription(type: ResourceViewModel, onItemSelected: () -> Unit) {
    DrawableWithDescription(type, onItemSelected)
}
