/*
 * Puts together the picker's groups from four repositories. Account avatars are loaded on the IO
 * dispatcher, each wrapped as an AccountViewModel with typeId 5. The groups are then returned in a
 * fixed order. Only the account group has a title, and it is left out when the repository yields
 * no accounts.
 */
package com.google.android.avatarpicker.domain

import com.android.avatarpicker.data.ColoredIconsRepository
import com.android.avatarpicker.data.IllustrationsRepository
import com.android.avatarpicker.data.MediaRepository
import com.android.avatarpicker.domain.GroupedSelectableItemsUseCase
import com.android.avatarpicker.domain.SelectableGroup
import com.google.android.avatarpicker.data.AccountAvatarRepository
import com.google.android.avatarpicker.ui.AccountViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The media items, then the accounts' avatars under the repository's description when there are
 * any, then the colored icons and the illustrations.
 */
class GroupedSelectableItemsGoogleUseCaseImpl(
    private val mediaRepository: MediaRepository,
    private val coloredIconsRepository: ColoredIconsRepository,
    private val illustrationsRepository: IllustrationsRepository,
    private val avatarRepository: AccountAvatarRepository,
) : GroupedSelectableItemsUseCase {

    override suspend fun invoke(): List<SelectableGroup> {
        // Both the account list and each avatar load run on IO, so invoke can be called from the
        // main thread.
        val accounts = withContext(Dispatchers.IO) {
            avatarRepository.getItems().map {
                AccountViewModel(5, it.accountName, avatarRepository.getAvatar(it.avatarUri), it.contentDescription)
            }
        }
        // listOfNotNull drops the null account group. For example, with no accounts the result is
        // three groups: media, colored icons, then illustrations.
        return listOfNotNull(
            SelectableGroup(null, mediaRepository.getItems()),
            accounts.takeIf { it.isNotEmpty() }?.let { SelectableGroup(avatarRepository.description, it) },
            SelectableGroup(null, coloredIconsRepository.getItems()),
            SelectableGroup(null, illustrationsRepository.getItems()),
        )
    }
}
