/*
 * Runs the picker screen. It takes the item groups, the item view composer and the result handler
 * from the application, loads the groups once, and lays them out as wrapping rows, each under its
 * title when it has one. A click on an item goes to the handler's onSelect. The handler's uiState
 * shows a loading or error line under the list. Cancel finishes with RESULT_CANCELED. Done is
 * enabled only while the handler has a selection, and it finishes with RESULT_OK and the handler's
 * result intent.
 */
package com.android.avatarpicker.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.android.avatarpicker.AvatarProviderApp
import com.android.avatarpicker.R
import com.android.avatarpicker.domain.SelectableGroup
import com.android.avatarpicker.ui.details.items.UiState

/**
 * Shows the application's grouped items through its item view composer, and returns the chosen
 * one through its result handler.
 */
class AvatarPickerActivity : ComponentActivity() {

    @OptIn(ExperimentalLayoutApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application object must be an AvatarProviderApp, or this cast throws a
        // ClassCastException.
        val app = application as AvatarProviderApp
        // The launch intent is passed on, so its extras can shape the groups; the account tests
        // launch with and without is_user_new.
        val groupedSelectableItems = app.getGroupedSelectableItems(intent)
        val itemViewComposer = app.getItemViewComposer()
        val resultHandler = app.getResultHandler()
        // The handler outlives the activity: a new picker starts with nothing chosen.
        if (savedInstanceState == null) resultHandler.unselect()

        setContent {
            // produceState starts with an empty list, so the first frame has no items. It then
            // runs the suspend use case once and redraws when the use case returns.
            val groups by produceState(emptyList<SelectableGroup>()) { value = groupedSelectableItems() }
            // Each new uiState recomposes the screen. That also re-reads getSelected for the Done
            // button below.
            val uiState by resultHandler.uiState.collectAsState()
            Column(Modifier.fillMaxSize().padding(16.dp)) {
                // weight(1f) gives the scrolling list all the height that is left over. The status
                // line and the buttons stay visible at the bottom.
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
                    groups.forEach { group ->
                        group.title?.let { BasicText(it, Modifier.padding(vertical = 8.dp)) }
                        FlowRow {
                            group.items.forEach { item ->
                                Box(Modifier.padding(4.dp).width(88.dp)) {
                                    // The composer chooses the view for the item by its type. The
                                    // lambda is the plain click path, which selects the item in
                                    // the handler.
                                    itemViewComposer.ItemView(item, resultHandler) { resultHandler.onSelect(item) }
                                }
                            }
                        }
                    }
                }
                // None and Success add nothing here; since this when is a statement, it needs no
                // branch for them.
                when (uiState) {
                    is UiState.Loading -> BasicText(stringResource(R.string.loading))
                    is UiState.Error -> BasicText(stringResource(R.string.error))
                }
                Row {
                    TextButton(stringResource(R.string.cancel), enabled = true) {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    // This is re-read on every recomposition, so Done turns on once uiState
                    // changes after a pick.
                    TextButton(stringResource(R.string.done), enabled = resultHandler.getSelected() != null) {
                        // This is the only path that returns RESULT_OK; the data uri comes from
                        // the handler.
                        setResult(RESULT_OK, resultHandler.toResultIntent(this@AvatarPickerActivity))
                        finish()
                    }
                }
            }
        }
    }

    @Composable
    private fun TextButton(text: String, enabled: Boolean, onClick: () -> Unit) {
        // Text made clickable with a button role. When disabled, clicks are ignored and the text
        // is drawn gray instead of blue.
        BasicText(
            text,
            Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick).padding(16.dp),
            style = TextStyle(color = if (enabled) Color(0xFF1A73E8) else Color.Gray),
        )
    }
}
