/*
 * Reacts to system and picker broadcasts about the user's avatar. When setup finishes, it records
 * the default account once and syncs that account's avatar. A profile-photo update re-syncs the
 * avatar at the sent index for the saved account. Cancel and confirm broadcasts hand off to
 * context helpers. Syncs run on a coroutine through runAsync, which keeps the broadcast pending
 * with goAsync until the work ends.
 */
package com.google.android.avatarpicker

import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.avatarpicker.data.AccountAvatarRepository
import com.google.android.avatarpicker.ui.clearTempData
import com.google.android.avatarpicker.ui.confirm
import com.google.android.avatarpicker.ui.defaultAccount
import com.google.android.avatarpicker.ui.getSavedAccountName
import com.google.android.avatarpicker.ui.saveAccount
import com.google.android.avatarpicker.ui.wasInitiated
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AvatarSyncReceiver : BroadcastReceiver() {
    /**
     * Key of the int extra carrying the updated photo's index; -1 is used as the missing value.
     */
    private val EXTRA_ACCOUNT_INDEX = "account_index"

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "com.google.android.setupwizard.SETUP_WIZARD_FINISHED" -> {
                if (context == null) return
                val accountManager = AccountManager.get(context)
                setupWizardFinished(
                    context = context,
                    accountManager = accountManager,
                    loadAvatar = { accountId ->
                        val repository = AccountAvatarRepository.Builder(context).setCurrentUser(true).build()
                        runAsync {
                            // Uses index 0 for the account that setupWizardFinished has just
                            // saved.
                            repository.syncUserAvatar(0, accountId)
                        }
                    }
                )
            }

            "com.google.android.avatarpicker.set.cancel" -> {
                if (context != null) context.clearTempData()
            }

            "com.google.android.avatarpicker.set.confirm" -> {
                if (context != null) context.confirm()
            }

            "com.google.android.mdi.sync.profile.PROFILE_PHOTO_UPDATED" -> {
                val accountIndex = intent.getIntExtra(EXTRA_ACCOUNT_INDEX, -1)
                // A missing extra reads as -1, so the broadcast is logged and dropped. This check
                // runs before the context check.
                if (accountIndex == -1) {
                    Log.e(AvatarSyncReceiver::class.java.name, "Expected account index of updated photo")
                    return
                }
                if (context == null) return

                // The name comes from the account stored when setup finished; without it there is
                // nothing to sync.
                val accountId = context.getSavedAccountName() ?: return
                val repository = AccountAvatarRepository.Builder(context).setCurrentUser(true).build()
                runAsync {
                    repository.syncUserAvatar(accountIndex, accountId)
                }
            }
        }
    }

    /**
     * Returns true when setup had not been handled before, even if no default account exists, and
     * false otherwise. The account is saved before loadAvatar runs, so a later photo-update
     * broadcast can find it.
     */
    fun setupWizardFinished(
        context: Context,
        accountManager: AccountManager,
        loadAvatar: (String) -> Unit,
    ): Boolean {
        if (!context.wasInitiated()) {
            val accountId = accountManager.defaultAccount()
            if (accountId != null) {
                context.saveAccount(accountId)
                loadAvatar(accountId)
            }
            return true
        }
        return false
    }

    /**
     * Return current async job to system for maximum time to execute, asynchronously
     */
    fun runAsync(
        scope: CoroutineScope = GlobalScope,
        dispatcher: CoroutineDispatcher = Dispatchers.Default,
        action: suspend () -> Unit,
    ) {
        // Both callers reach this synchronously from onReceive, so goAsync is taken while the
        // receiver is still active.
        val result = goAsync()
        scope.launch(dispatcher) {
            try {
                action()
            } catch (e: Exception) {
                // The exception is logged rather than rethrown.
                Log.e(AvatarSyncReceiver::class.java.name, "Avatar sync failed", e)
            } finally {
                // Called once the action ends, even when it fails, which releases the pending broadcast.
                result.finish()
            }
        }
    }
}
