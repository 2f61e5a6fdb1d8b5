package com.google.android.avatarpicker.data

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Bundle
import android.os.UserManager
import android.provider.OpenableColumns
import android.util.Log
import com.google.android.avatarpicker.R
import com.google.android.avatarpicker.ui.uniqueFileName
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the list of available avatar images (URIs) to compose the individual accounts'
 * relevant entities from.
 */
class AccountAvatarRepository(
    private val contentResolver: ContentResolver,
    private val avatarProviderInfo: ProviderInfo?,
    private val accountManager: AccountManager? = null,
    private val userManager: UserManager? = null,
    val isCurrentUser: Boolean = false,
    val description: String,
    private val accountContentDescriptionPrefix: String,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    lateinit var syncUri: Uri
    val syncLock: ReentrantReadWriteLock = ReentrantReadWriteLock()

    val accountUriMap = LinkedHashMap<String, Uri>()

    /**
     * Returns the list of entities each representing single account on this device that allow user to
     * select one specific account.
     */
    suspend fun getItems(): List<AccountGoogleEntity> {
        // Gives an empty list when this is not the current user or no provider was found. It
        // relies on accountUriMap having been filled by validateAccountUriMap, which build does.
        return withContext(ioDispatcher) {
            callSaveAvatarsOnAccountsProvider(accountUriMap)?.let {
                prepareEntities(it)
            } ?: ArrayList()
        }
    }

    /**
     * Decodes on the caller's dispatcher; syncUserAvatar calls it from the IO dispatcher.
     */
    suspend fun getAvatar(uri: Uri): Bitmap {
        val source: ImageDecoder.Source = ImageDecoder.createSource(contentResolver, uri)
        return ImageDecoder.decodeBitmap(source)
    }

    /**
     * Asks the avatar provider to save the avatar of the given account to the sync uri and, if
     * that succeeded, sets it as the user icon. Does nothing if the account is not valid.
     *
     * @param accountIndex Index of the account to update.
     * @param savedAccountName Name of the account to update.
     */
    suspend fun syncUserAvatar(accountIndex: Int, savedAccountName: String) {
        return withContext(ioDispatcher) {
            if (!isAccountValid(accountIndex, savedAccountName)) {
                return@withContext
            }

            // Release the read holds (unless the write lock is already held) before taking the
            // write lock; they are taken again afterwards.
            val readLock = syncLock.readLock()
            // ReentrantReadWriteLock cannot upgrade a read hold to the write lock, so locking
            // while still holding reads would deadlock. If this thread already has the write lock,
            // it is reentrant and the reads can stay.
            val holdCount = if (syncLock.getWriteHoldCount() == 0) syncLock.getReadHoldCount() else 0
            repeat(holdCount) { readLock.unlock() }
            val writeLock = syncLock.writeLock().apply {
                lock()
            }
            try {
                val accountAvatar: Bundle =
                    callSaveAvatarsOnAccountsProvider(hashMapOf(savedAccountName to syncUri))
                    ?: run {
                        Log.e(
                            this@withContext.javaClass.name,
                            "Failed to load Google Account Profile Picture"
                        )
                        return@withContext
                    }

                // getBoolean yields false for a missing key, so an account absent from the result
                // counts as a failure.
                if (!accountAvatar.getBoolean(savedAccountName)) {
                    Log.e(
                        this@withContext.javaClass.name,
                        "Failed to load Google Account Profile Picture"
                    )
                    return@withContext
                }
                updateUserIcon(syncUri)
            } finally {
                // Taking the reads back before releasing the write lock is a permitted downgrade,
                // so no other writer gets in between. This also runs on the early returns above.
                repeat(holdCount) { readLock.lock() }
                writeLock.unlock()
            }
        }
    }

    /**
     * Builds an entity for every account whose avatar was saved by the provider or that has a
     * non-empty cached avatar file.
     */
    fun prepareEntities(data: Bundle): List<AccountGoogleEntity> {
        val entities = ArrayList<AccountGoogleEntity>()
        // accountUriMap is a LinkedHashMap, so entities keep the order in which accounts were
        // added.
        accountUriMap.forEach { (key, value) ->
            // A key missing from data reads as false and falls through to the cache check. A
            // zero-length file, as prepUri leaves a newly created one, does not count as a cached
            // avatar.
            data.getBoolean(key).apply {
                if (this) {
                    entities.add(key, value)
                } else {
                    // if provider failed, check for a cached profile picture
                    // The uri is the FileProvider's, so the provider tells the file's size.
                    val cachedSize = contentResolver.query(value, arrayOf(OpenableColumns.SIZE), null, null, null)
                        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else 0L } ?: 0L
                    cachedSize.takeIf { size -> size > 0L }?.let {
                        Log.w(
                            data.javaClass.name,
                            "Loaded cached Google Account Profile Picture"
                        )
                        entities.add(key, value)
                    } ?: Log.e(
                        data.javaClass.name,
                        "Failed to load Google Account Profile Picture"
                    )
                }
            }
        }
        return entities
    }

    fun MutableList<AccountGoogleEntity>.add(accountName: String, uri: Uri) {
        // With prefix "Account" and name "a@b", the description is "Account a@b".
        add(AccountGoogleEntity(accountName, uri, "$accountContentDescriptionPrefix $accountName"))
    }

    /**
     * Asks the avatar provider to save the avatar of each account to the given uri.
     */
    fun callSaveAvatarsOnAccountsProvider(accountUris: Map<String, Uri>): Bundle? {
        // Only CurrentUser can save profile pictures.
        if (isCurrentUser) {
            // Also null when no avatar provider was found.
            return callProvider("saveAvatarsToPaths", null, accountUris.preparePerAccountExtras())
        }
        return null
    }

    /**
     * Checks that this is the current user and that the account at the given index has the
     * given name.
     *
     * @param index The index passed.
     * @param name The name passed.
     * @return True if the provided values match an account of the current user.
     */
    fun isAccountValid(index: Int, name: String): Boolean {
        // The index must equal the position of the first account with that name in the full
        // account list, which includes accounts of every type.
        return isCurrentUser &&
            index == (accountManager?.accounts?.indexOfFirst { it.name == name } ?: -1)
    }

    /**
     * Prepares the sync uri and one avatar file uri for each Google account, granting the avatar
     * provider write access to them.
     */
    fun validateAccountUriMap(context: Context): HashMap<String, Uri> {
        // syncUri is lateinit and syncUserAvatar reads it, so this must run first, as build does.
        syncUri = prepUri(context, "symc", avatarProviderInfo?.packageName)
        // Cleared so that accounts removed since the last call drop out.
        accountUriMap.clear()
        accountManager?.getAccounts()?.forEach { account ->
            if (account.type == "com.google") {
                prepUri(
                    context,
                    account.name.uniqueFileName(),
                    avatarProviderInfo?.packageName
                ).also {
                    accountUriMap.put(account.name, it)
                }
            }
        }

        // The live map is returned, not a copy.
        return accountUriMap
    }

    /**
     * Calls the ContentProvider's `call` method on the uri of the provider represented by the
     * ProviderInfo, with the given method, arg and Bundle.
     */
    private fun callProvider(method: String, arg: String?, extras: Bundle?): Bundle? {
        return avatarProviderInfo?.let {
            contentResolver.call(it.getUri(), method, arg, extras)
        }
    }

    /**
     * Sets the userIcon attribute to the ImageDecoded version of the URI passed.
     */
    internal suspend fun updateUserIcon(uri: Uri) {
        // Does nothing without a UserManager.
        userManager?.setUserIcon(getAvatar(uri))
    }

    /**
     * Returns the number of accounts on the device.
     */
    fun count(): Int {
        // Counts accounts of every type, not only Google ones.
        return accountManager?.accounts?.size ?: 0
    }

    /**
     * Builder class for the AccountAvatarRepository.
     */
    class Builder(private val _context: Context) {
        /**
         * Defaults to true, so saving avatars stays on unless it is turned off.
         */
        private var _isCurrentUser: Boolean = true

        /**
         * Sets the current user.
         */
        fun setCurrentUser(isCurrentUser: Boolean): Builder = apply {
            this._isCurrentUser = isCurrentUser
        }

        /**
         * Returns a fully-validated account avatar repository object for use in the passed context. Note
         * that if the context passed isn't the current user, it won't be able to set the correct
         * profile picture.
         */
        fun build(): AccountAvatarRepository = AccountAvatarRepository(
            contentResolver = _context.contentResolver,
            avatarProviderInfo = getAvatarProviderInfo(_context),
            accountManager = AccountManager.get(_context),
            userManager = _context.getSystemService(UserManager::class.java),
            isCurrentUser = _isCurrentUser,
            description = _context.getString(R.string.google_accounts_description),
            accountContentDescriptionPrefix = _context.getString(
                R.string.google_account_content_description
            )
        ).apply {
            validateAccountUriMap(_context)
        }

        /**
         * Returns the first content provider that handles syncing of account avatar data, if any.
         */
        private fun getAvatarProviderInfo(context: Context): ProviderInfo? {
            val avatarSyncIntent = Intent("android.content.action.AVATAR_SYNC_ACCOUNTS_DATA")
            // Only the first match is used; if there is none, every provider call returns null.
            return context.packageManager
                .queryIntentContentProviders(
                    avatarSyncIntent, PackageManager.MATCH_ALL
                )
                .firstOrNull()?.providerInfo
        }
    }
}
