/*
 * Gives the camera and photo picker items their click behaviour. Each shows the shared item view
 * and, on click, starts a system activity for a result. Both end by selecting a UriTypedItem that
 * points at the result handler's contentUri. The camera is handed that uri to write into, while a
 * picked image is first copied into the handler's tempFile on the IO dispatcher.
 */
package com.android.avatarpicker.ui.details.items.media

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.android.avatarpicker.ui.ResultHandler
import com.android.avatarpicker.ui.details.items.DrawableWithDescription
import com.android.avatarpicker.ui.details.items.ResourceViewModel
import com.android.avatarpicker.ui.details.items.UriTypedItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes a picture into the result handler's file; a saved picture becomes the selection.
 */
@Composable
fun CameraIcon(model: ResourceViewModel, resultHandler: ResultHandler) {
    // TakePicture reports only whether a picture was saved. On false nothing is selected and any
    // earlier selection stays.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) resultHandler.onSelect(UriTypedItem(model.typeId, resultHandler.contentUri))
    }
    // contentUri is the output uri given to the camera app, so the picture is written straight to
    // it.
    DrawableWithDescription(model) { launcher.launch(resultHandler.contentUri) }
}

/**
 * Copies the chosen image into the result handler's file, which then becomes the selection.
 */
@Composable
fun PhotoPickerIcon(model: ResourceViewModel, resultHandler: ResultHandler) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A coroutine takes the copy off the callback so the main thread is not blocked while the
    // image is read.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        // A cancelled picker gives no uri and changes nothing.
        if (uri != null) scope.launch {
            // onLoading is called before the copy, so the loading line shows while it runs.
            resultHandler.onLoading()
            try {
                withContext(Dispatchers.IO) {
                    // A null stream throws at the !! here, and a uri no provider serves throws on
                    // opening. The catch below handles both.
                    context.contentResolver.openInputStream(uri)!!.use { input ->
                        resultHandler.tempFile.outputStream().use { input.copyTo(it) }
                    }
                }
                // Selection happens only after both streams are closed, so the copied file is
                // complete when it becomes the result.
                resultHandler.onSelect(UriTypedItem(model.typeId, resultHandler.contentUri))
            } catch (e: Exception) {
                // Any exception from opening or copying ends here and is passed to the handler as
                // an error.
                resultHandler.onError(e)
            }
        }
    }
    DrawableWithDescription(model) {
        // ImageOnly limits the picker to images. The picked uri itself is never returned, only its
        // copy.
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
