/*
 * Tests the account avatar group end to end, plus two AccountAvatarRepository checks called
 * directly. Before each test three accounts are added: two of the com.google type and one of
 * another type. The picker is launched with or without the is_user_new extra, and with or without
 * the stub avatar provider registered. The checks cover which accounts are offered, the avatar PNG
 * returned and the staged name. The direct tests cover which cached avatars prepareEntities keeps
 * and what isAccountValid requires.
 */
package com.google.android.avatarpicker.data

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.android.avatarpicker.domain.getTempPNG
import com.android.avatarpicker.ui.AvatarPickerActivity
import com.google.android.avatarpicker.clearFileProviderCache
import com.google.android.avatarpicker.stubs.AvatarProviderStub
import com.google.android.avatarpicker.ui.uniqueFileName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountAvatarsTest {
    @get:Rule(order = 0) val cache = clearFileProviderCache
    /**
     * An empty compose rule attaches to whatever activity ActivityScenario launches, so each test
     * chooses its own intent extras.
     */
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before fun addAccounts() {
        shadowOf(AccountManager.get(ctx)).apply {
            addAccount(Account("ann@example.com", "com.google"))
            addAccount(Account("bob@example.com", "com.google"))
            // This account is not of the com.google type, and the picker must not offer it.
            addAccount(Account("cat@example.com", "com.example"))
        }
    }

    private fun launch(isUserNew: Boolean?): ActivityScenario<AvatarPickerActivity> {
        val intent = Intent(ctx, AvatarPickerActivity::class.java)
        // A null leaves the extra out altogether, which differs from passing false.
        isUserNew?.let { intent.putExtra("is_user_new", it) }
        return ActivityScenario.launchActivityForResult<AvatarPickerActivity>(intent).also {
            // The groups load in a coroutine, so the test waits for the Blue colored icon before
            // looking for anything.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Blue").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test fun pickedAccountReturnsItsAvatarAndStagesItsName() {
        AvatarProviderStub.register(ctx)
        val scenario = launch(isUserNew = false)
        rule.onNodeWithText("Accounts").assertExists()
        rule.onNodeWithContentDescription("Account ann@example.com").assertExists()
        // Only com.google accounts are offered: cat's account has no item.
        rule.onNodeWithContentDescription("Account cat@example.com").assertDoesNotExist()
        rule.onNodeWithContentDescription("Account bob@example.com").performClick()
        rule.onNodeWithText("Done").performClick()

        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
        val png = ctx.contentResolver.openInputStream(scenario.result.resultData.data!!)!!.use {
            BitmapFactory.decodeStream(it)
        }
        // The returned PNG's corner pixel must match the stub's avatar for bob.
        assertEquals(AvatarProviderStub.avatarOf("bob@example.com").getPixel(0, 0), png.getPixel(0, 0))
        val state = ctx.getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
        // Picking only stages the name under TEMP_ACCOUNT_NAME; ACCOUNT_NAME is untouched here.
        assertEquals("bob@example.com", state.getString("TEMP_ACCOUNT_NAME", null))
    }

    @Test fun noAccountGroupWithoutProviderOrWithoutTheExtra() {
        // No stub provider is registered, so there is no group even with the extra present.
        launch(isUserNew = false).use { rule.onNodeWithText("Accounts").assertDoesNotExist() }
        AvatarProviderStub.register(ctx)
        // With the provider registered but the extra left out, there is still no group.
        launch(isUserNew = null).use { rule.onNodeWithText("Accounts").assertDoesNotExist() }
    }

    @Test fun prepareEntitiesKeepsSavedAvatarsAndNonEmptyCachedOnes() {
        val repository = AccountAvatarRepository.Builder(ctx).setCurrentUser(true).build()
        // Each account name maps to a flag. Ann's true keeps her, while bob's false keeps him only
        // while a non-empty file sits under his unique file name.
        val data = Bundle().apply {
            putBoolean("ann@example.com", true)
            putBoolean("bob@example.com", false)
        }
        val bobFile = getTempPNG(ctx, "bob@example.com".uniqueFileName())
        bobFile.writeBytes(byteArrayOf(1, 2, 3))
        assertEquals(
            listOf("ann@example.com", "bob@example.com"),
            repository.prepareEntities(data).map { it.accountName },
        )
        // An emptied cache file counts as no cached avatar, so bob is dropped.
        bobFile.writeBytes(ByteArray(0))
        assertEquals(listOf("ann@example.com"), repository.prepareEntities(data).map { it.accountName })
    }

    @Test fun isAccountValidNeedsTheCurrentUserAndTheAccountsIndexAndName() {
        val repository = AccountAvatarRepository.Builder(ctx).setCurrentUser(true).build()
        // Index and name must match the order of the accounts: bob is index 1, index 0 is ann, and
        // an unknown name fails.
        assertTrue(repository.isAccountValid(1, "bob@example.com"))
        assertFalse(repository.isAccountValid(0, "bob@example.com"))
        assertFalse(repository.isAccountValid(1, "dan@example.com"))
        val otherUser = AccountAvatarRepository.Builder(ctx).setCurrentUser(false).build()
        // A matching index and name still fail when the repository is not built for the current
        // user.
        assertFalse(otherUser.isAccountValid(1, "bob@example.com"))
    }
}
