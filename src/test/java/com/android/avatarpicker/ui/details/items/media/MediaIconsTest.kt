/*
 * Checks the camera and photo picker paths. The test catches the activity each item starts,
 * answers it with RESULT_OK, and compares the bytes the picker returns with a known 8 by 8 PNG. A
 * third test feeds a uri that cannot be opened and expects the error text, with Done still
 * disabled.
 */
package com.android.avatarpicker.ui.details.items.media

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.android.avatarpicker.ui.AvatarPickerActivity
import com.google.android.avatarpicker.clearFileProviderCache
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaIconsTest {
    @get:Rule(order = 0) val cache = clearFileProviderCache
    @get:Rule(order = 1) val rule = createAndroidComposeRule<AvatarPickerActivity>()

    /**
     * A single-color PNG encoded once per test instance. The picker must hand back exactly these
     * bytes, so any re-encoding would fail the comparison.
     */
    private val image: ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    /** Clicks the item and answers the activity it starts with RESULT_OK and that data. */
    private fun answer(description: String, data: Intent, beforeAnswer: (Intent) -> Unit = {}) {
        rule.onNodeWithContentDescription(description).performClick()
        // Robolectric records the started activity instead of running it, so the test plays its
        // part.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        // beforeAnswer runs before the result is delivered, which is when a real camera would
        // already have written its file.
        beforeAnswer(started.intent)
        // The result is delivered on the UI thread, where launcher callbacks run.
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, data) }
    }

    private fun doneAndReadBytes(): ByteArray {
        // The photo pick copies in a coroutine, so Done is polled for up to five seconds instead
        // of checked once.
        rule.waitUntil(5_000) { runCatching { rule.onNodeWithText("Done").assertIsEnabled() }.isSuccess }
        rule.onNodeWithText("Done").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(rule.activity).resultCode)
        val uri = shadowOf(rule.activity).resultIntent.data!!
        return rule.activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    @Test fun cameraPictureIsReturned() {
        // The camera result carries no data; what counts is the file written to EXTRA_OUTPUT.
        answer("Take a photo", Intent()) { camera ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // This uri is the one CameraIcon passed to the TakePicture launch.
            val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            rule.activity.contentResolver.openOutputStream(output)!!.use { it.write(image) }
        }
        assertArrayEquals(image, doneAndReadBytes())
    }

    @Test fun pickedImageIsReturned() {
        // A file uri in the app's own folder can be opened by the content resolver, so no provider
        // is needed for the picked image.
        val picked = File(rule.activity.filesDir, "picked.png").apply { writeBytes(image) }
        answer("Choose an image", Intent().setData(Uri.fromFile(picked)))
        assertArrayEquals(image, doneAndReadBytes())
    }

    @Test fun unreadableImageShowsTheErrorAndDoneStaysDisabled() {
        // No provider serves this authority, so opening the stream throws and PhotoPickerIcon
        // reports an error.
        answer("Choose an image", Intent().setData(Uri.parse("content://nowhere/image.png")))
        rule.waitUntil(5_000) {
            rule.onAllNodesWithText("The image could not be loaded").fetchSemanticsNodes().isNotEmpty()
        }
        // The failed load selected nothing, so Done stays disabled and clicking it leaves the
        // activity open.
        rule.onNodeWithText("Done").assertIsNotEnabled().performClick()
        assertFalse(rule.activity.isFinishing)
    }
}
