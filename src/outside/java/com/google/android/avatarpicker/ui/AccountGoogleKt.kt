/*
 * Renders an account avatar with a logo badge layered over it. The avatar bitmap and its content
 * description come from the view model. Selection state is collected from the view model's
 * isSelected() flow, and applySelectable applies it together with the select callback to the
 * avatar only. Collecting it as state makes the avatar recompose whenever the selection changes.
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

/**
 * Account avatar with a small logo badge over its bottom-end corner.
 */
@Composable
fun AccountGoogleKt(viewModel: AccountViewModel, select: () -> Unit) {
    // Box draws its children in order, so the badge stacks above the avatar. The badge takes 40%
    // of the box's size and is squared by aspectRatio. BottomEnd alignment pins it to that corner.
    // Because background comes before scale, the white circle keeps the full badge size while the
    // logo inside it shrinks to 60%.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomEnd
    ) {
        // Only the avatar is selectable and carries the content description.
        Image(
            bitmap = viewModel.avatar.asImageBitmap(),
            contentDescription = viewModel.contentDescription,
            modifier = GetDefaultImageModifier()
                .fillMaxSize().applySelectable(viewModel.isSelected().collectAsState().value, select)
        )
        // The badge is decorative, so it has no content description.
        Image(
            painter = painterResource(R.drawable.google_g_24),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(.4f)
                .aspectRatio(1f)
                .background(Color.White, CircleShape)
                .scale(0.6f)
                .shadow(elevation = 108.dp, ambientColor = Color(0x40000000), spotColor = Color(0x40000000))
        )
    }
}
