package com.android.avatarpicker.domain

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.android.avatarpicker.R
import com.android.avatarpicker.ui.details.items.ResourceViewModel
import com.android.avatarpicker.ui.details.items.UriTypedItem
import java.io.File

/**
 * The PNG file of that name in the cache folder that the FileProvider shares.
 */
fun getTempPNG(context: Context, name: String): File {
    val folder = File(context.cacheDir, "avatars").apply { mkdirs() }
    return File(folder, "$name.png")
}

fun getFileUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

fun File.saveBitmap(bitmap: Bitmap) {
    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * Draws the item, tinted with its color when it has one, into the result file.
 */
fun ResourceViewModel.toIntent(context: Context): Intent {
    val drawable = context.getDrawable(drawableId)!!.mutate()
    color?.let { drawable.setTint(it) }
    val bitmap =
        Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))

    val file = getTempPNG(context, context.getString(R.string.result_file_name))
    val uri = getFileUri(context, file)
    file.saveBitmap(bitmap)
    return Intent().setData(uri)
}

fun UriTypedItem.toIntent(): Intent = Intent().setData(uri)

/**
 * Clicking selects; a selected item shows a border in a color no item uses.
 */
fun Modifier.applySelectable(isSelected: Boolean, select: () -> Unit): Modifier =
    (if (isSelected) border(4.dp, Color(0xFFE91E63), CircleShape) else this)
        .selectable(selected = isSelected, onClick = select)
