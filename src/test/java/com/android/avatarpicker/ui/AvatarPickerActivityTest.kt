/*
 * Drives the picker activity under Robolectric. It checks the items shown, that Done needs a
 * selection, that a second pick replaces the first, that the content uri returned holds a PNG
 * drawn from the chosen item, and that Cancel and Back both give RESULT_CANCELED.
 */
package com.android.avatarpicker.ui

import android.app.Activity
import android.graphics.BitmapFactory
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.android.avatarpicker.R
import com.google.android.avatarpicker.clearFileProviderCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics mode makes drawable drawing and PNG decoding produce real pixels, which the
 * color checks compare.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarPickerActivityTest {
    /**
     * The order 0 rule wraps the order 1 rule, so the FileProvider cache is cleared before the
     * activity launches.
     */
    @get:Rule(order = 0) val cache = clearFileProviderCache
    @get:Rule(order = 1) val rule = createAndroidComposeRule<AvatarPickerActivity>()

    /** Clicks Done and returns the centre pixel of the returned PNG. */
    private fun doneAndReadCentre(): Int {
        // assertIsEnabled fails the test at once if no item was selected.
        rule.onNodeWithText("Done").assertIsEnabled().performClick()
        val activity = rule.activity
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = shadowOf(activity).resultIntent.data!!
        assertEquals("content", uri.scheme)
        // The PNG is read back through the content resolver, as a caller would, so the
        // FileProvider uri must resolve.
        val png = activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        return png.getPixel(png.width / 2, png.height / 2)
    }

    @Test fun opensWithEveryItemAndItsWord() {
        // Each word must be both visible text and a content description, since one string serves
        // as both.
        for (word in listOf("Take a photo", "Choose an image", "Red", "Green", "Blue", "Yellow", "Sun", "Leaf", "Wave")) {
            rule.onNodeWithText(word).assertExists()
            rule.onNodeWithContentDescription(word).assertExists()
        }
        // This default launch has no extras, and it shows no account group.
        rule.onNodeWithText("Accounts").assertDoesNotExist()
    }

    @Test fun doneDoesNothingWhileNothingIsSelected() {
        // Clicking a disabled node does nothing, so the activity keeps running.
        rule.onNodeWithText("Done").assertIsNotEnabled().performClick()
        assertFalse(rule.activity.isFinishing)
    }

    @Test fun coloredIconReturnsItsPngInItsColor() {
        rule.onNodeWithContentDescription("Blue").performClick()
        // The centre pixel must equal the tint color exactly, so the tint covers the figure at
        // that point.
        assertEquals(0xFF1A73E8.toInt(), doneAndReadCentre())
    }

    @Test fun secondPickReplacesTheFirstAndAnIllustrationReturnsItsPng() {
        // Selection is single: picking Sun must clear Red's selected state.
        rule.onNodeWithContentDescription("Red").performClick().assertIsSelected()
        rule.onNodeWithContentDescription("Sun").performClick().assertIsSelected()
        rule.onNodeWithContentDescription("Red").assertIsNotSelected()
        // The expected pixel comes from decoding the same drawable directly, so the check holds
        // whatever the illustration looks like.
        val sun = BitmapFactory.decodeResource(rule.activity.resources, R.drawable.illustration_sun)
        assertEquals(sun.getPixel(sun.width / 2, sun.height / 2), doneAndReadCentre())
    }

    @Test fun cancelReturnsCanceled() {
        rule.onNodeWithContentDescription("Red").performClick()
        rule.onNodeWithText("Cancel").performClick()
        assertTrue(rule.activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rule.activity).resultCode)
    }

    @Test fun backReturnsCanceled() {
        rule.onNodeWithContentDescription("Red").performClick()
        // Back runs through the dispatcher on the UI thread. With no result set, the activity
        // finishes with RESULT_CANCELED.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(rule.activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rule.activity).resultCode)
    }
}
