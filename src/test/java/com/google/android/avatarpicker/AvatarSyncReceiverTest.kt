/*
 * Tests the manifest receiver through real broadcasts: setup wizard finished, profile photo
 * updated, and the picker's confirm and cancel actions. Results are read from the
 * com.google.avatarpicker.state preferences and from the user icon that UserManager holds. The
 * icon is compared, by its corner pixel, with the avatar the stub provider serves for each
 * account.
 */
package com.google.android.avatarpicker

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.UserManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.avatarpicker.stubs.AvatarProviderStub
import com.google.android.avatarpicker.ui.saveAccount
import com.google.android.avatarpicker.ui.saveTemp
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBroadcastPendingResult

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarSyncReceiverTest {
    @get:Rule val cache = clearFileProviderCache
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * The preferences file the receiver writes, read directly to check its keys.
     */
    private val state = ctx.getSharedPreferences("com.google.avatarpicker.state", Context.MODE_PRIVATE)
    private val setupFinished = "com.google.android.setupwizard.SETUP_WIZARD_FINISHED"
    private val photoUpdated = "com.google.android.mdi.sync.profile.PROFILE_PHOTO_UPDATED"

    /**
     * Accounts are added in argument order, which fixes the indices that account_index refers to:
     * ann is 0 and bob is 1.
     */
    private fun addGoogleAccounts(vararg names: String) =
        names.forEach { shadowOf(AccountManager.get(ctx)).addAccount(Account(it, "com.google")) }

    /** Sends the broadcast to the manifest's receiver and waits, bounded, until it has finished. */
    private fun send(action: String, accountIndex: Int? = null) {
        // setPackage limits delivery to this app's receivers.
        val intent = Intent(action).setPackage(ctx.packageName)
        accountIndex?.let { intent.putExtra("account_index", it) }
        ctx.sendBroadcast(intent)
        // Idling the main looper delivers the broadcast and runs onReceive.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test unless exactly one receiver matches the intent.
        val receiver = shadowOf(ctx as Application).getReceiversForIntent(intent).single()
        // The future completes when the receiver finishes the broadcast. The ten second bound
        // turns a broadcast that never finishes into a failure instead of a hang.
        Shadow.extract<ShadowBroadcastPendingResult>(shadowOf(receiver).originalPendingResult)
            .future.get(10, TimeUnit.SECONDS)
    }

    /**
     * This is null while no user icon has been set; the tests use that to show no sync took place.
     */
    private fun userIconPixel() = ctx.getSystemService(UserManager::class.java)!!.userIcon?.getPixel(0, 0)

    private fun avatarPixel(name: String) = AvatarProviderStub.avatarOf(name).getPixel(0, 0)

    /**
     * Checks that the first account, ann, is saved and its avatar becomes the user icon.
     */
    @Test fun setupWizardFinishedSavesTheFirstAccountOnceAndSyncsItsAvatar() {
        AvatarProviderStub.register(ctx)
        addGoogleAccounts("ann@example.com", "bob@example.com")
        send(setupFinished)
        assertEquals("ann@example.com", state.getString("ACCOUNT_NAME", null))
        assertEquals(avatarPixel("ann@example.com"), userIconPixel())

        // A second broadcast after removing ann still leaves her name, so the first save is not
        // repeated with bob.
        AccountManager.get(ctx).removeAccountExplicitly(Account("ann@example.com", "com.google"))
        send(setupFinished)
        assertEquals("ann@example.com", state.getString("ACCOUNT_NAME", null))
    }

    /**
     * With no accounts, neither the name nor the INITIATED flag is written.
     */
    @Test fun setupWizardFinishedWithoutAccountsSavesNothing() {
        send(setupFinished)
        assertFalse(state.contains("ACCOUNT_NAME"))
        assertFalse(state.contains("INITIATED"))
    }

    /**
     * Confirm moves the staged TEMP_ACCOUNT_NAME into ACCOUNT_NAME and removes the staged key.
     */
    @Test fun confirmPromotesTheStagedNameOrElseDropsTheSavedOne() {
        ctx.saveAccount("ann@example.com")
        ctx.saveTemp("bob@example.com")
        send("com.google.android.avatarpicker.set.confirm")
        assertEquals("bob@example.com", state.getString("ACCOUNT_NAME", null))
        assertFalse(state.contains("TEMP_ACCOUNT_NAME"))

        // A second confirm, with nothing staged, removes ACCOUNT_NAME and still sets INITIATED.
        send("com.google.android.avatarpicker.set.confirm")
        assertFalse(state.contains("ACCOUNT_NAME"))
        assertTrue(state.getBoolean("INITIATED", false))
    }

    @Test fun cancelDropsTheStagedNameAndKeepsTheSavedOne() {
        ctx.saveAccount("ann@example.com")
        ctx.saveTemp("bob@example.com")
        // Cancel only drops the staged name; the saved ann stays.
        send("com.google.android.avatarpicker.set.cancel")
        assertEquals("ann@example.com", state.getString("ACCOUNT_NAME", null))
        assertFalse(state.contains("TEMP_ACCOUNT_NAME"))
    }

    @Test fun profilePhotoUpdatedSyncsOnlyTheSavedAccountAtItsIndex() {
        AvatarProviderStub.register(ctx)
        addGoogleAccounts("ann@example.com", "bob@example.com")
        // No account is saved yet, so even a valid index syncs nothing.
        send(photoUpdated, accountIndex = 1)
        assertNull(userIconPixel())

        ctx.saveAccount("bob@example.com")
        // With bob saved, a missing index syncs nothing, and index 0 points at ann instead of bob.
        send(photoUpdated)
        assertNull(userIconPixel())
        send(photoUpdated, accountIndex = 0)
        assertNull(userIconPixel())
        // Only an index that points at the saved account makes the icon bob's avatar.
        send(photoUpdated, accountIndex = 1)
        assertEquals(avatarPixel("bob@example.com"), userIconPixel())
    }

    /**
     * The test passes only if send returns, that is, only if the broadcast is finished even though
     * setting the icon threw.
     */
    @Test fun aSyncThatThrowsStillFinishesTheBroadcast() {
        AvatarProviderStub.register(ctx)
        addGoogleAccounts("ann@example.com")
        ctx.saveAccount("ann@example.com")
        // Without MANAGE_USERS, setting the user icon throws a SecurityException.
        shadowOf(ctx.getSystemService(UserManager::class.java)).enforcePermissionChecks(true)
        send(photoUpdated, accountIndex = 0)
    }
}
