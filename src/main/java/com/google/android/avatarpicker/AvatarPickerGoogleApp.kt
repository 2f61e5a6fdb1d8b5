/*
 * Supplies the avatar picker's shared pieces from the application object: a grouped-items use case
 * assembled from media, colored icon, illustration and account avatar repositories, a result
 * handler, and an item view composer. The use case is configured per request intent, while the
 * handler and composer are held for reuse.
 */
package com.google.android.avatarpicker

import android.app.Application
import android.content.Intent
import com.android.avatarpicker.AvatarProviderApp
import com.android.avatarpicker.data.ColoredIconsRepository
import com.android.avatarpicker.data.IllustrationsRepository
import com.android.avatarpicker.data.MediaRepository
import com.android.avatarpicker.domain.GroupedSelectableItemsUseCase
import com.android.avatarpicker.ui.ResultHandler
import com.google.android.avatarpicker.data.AccountAvatarRepository
import com.google.android.avatarpicker.domain.GroupedSelectableItemsGoogleUseCaseImpl
import com.google.android.avatarpicker.ui.ItemGoogleViewComposerImpl
import com.google.android.avatarpicker.ui.ResultHandlerGoogleImpl

class AvatarPickerGoogleApp : Application(), AvatarProviderApp {
    /**
     * Created once with the application, so every caller gets the same composer instance.
     */
    private val _itemComposer = ItemGoogleViewComposerImpl()
    private var _groupedSelectableItemsUseCase: GroupedSelectableItemsUseCase? = null
    private var _resultHandler: ResultHandler? = null

    override fun getGroupedSelectableItems(intent: Intent): GroupedSelectableItemsUseCase {
        // When no use case is stored, one is built for this intent. The "is_user_new" extra is
        // negated, and a missing extra defaults to true, so the account repository gets
        // setCurrentUser(false) unless the extra is explicitly false.
        return _groupedSelectableItemsUseCase ?: GroupedSelectableItemsGoogleUseCaseImpl(
            mediaRepository = MediaRepository(),
            coloredIconsRepository = ColoredIconsRepository(resources),
            illustrationsRepository = IllustrationsRepository(resources),
            avatarRepository = AccountAvatarRepository.Builder(applicationContext)
                .setCurrentUser(!intent.getBooleanExtra("is_user_new", true))
                .build()
        )
    }

    /**
     * The first call builds the handler on the application context and stores it, and later calls
     * return that stored instance.
     */
    override fun getResultHandler(): ResultHandler = _resultHandler ?: run {
        ResultHandlerGoogleImpl(applicationContext).also { _resultHandler = it }
    }

    override fun getItemViewComposer(): ItemGoogleViewComposerImpl = _itemComposer
}
