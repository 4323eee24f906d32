/*
 * Shows a form for adding a subscription: a text field, a single-choice row of filter rule types
 * and a strict-or-soft toggle. The keyboard Done action and the bottom button run the same steps:
 * pass the current text, type and flag to SubscriptionViewModel.subscribe, show a short toast,
 * then call subscriptionRegistered. All three inputs live in rememberSaveable state, so they
 * survive configuration changes, and the text field takes focus once when the screen first
 * appears.
 */
package net.solmenix.library.ui.activity.subscription

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.model.view_model.SubscriptionViewModel
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.SelectColorView

@Composable
fun AddSubscriptionScreen(
    presetName: String?,
    presetType: FilterRuleType?,
    subscriptionRegistered: () -> Unit,
) {
    // Obtained through viewModel(), so it is shared with anything else using the same
    // ViewModelStoreOwner and outlives recomposition.
    val model = viewModel<SubscriptionViewModel>()
    // The preset is read only when the state is first created; a later, different presetName does
    // not replace what the user typed. Null is kept as null and shown as an empty field through
    // orEmpty.
    var inputValue by rememberSaveable { mutableStateOf(presetName) }
    // Uses the custom FilterRuleType.Saver to persist the choice; with no preset the selection
    // starts at BookName.
    var selectedFilterRuleType by rememberSaveable(saver = FilterRuleType.Saver()) {
        mutableStateOf(presetType ?: FilterRuleType.BookName)
    }
    // Strict mode is the default, so the first chip of the lower row starts highlighted.
    var isStrictAdd by rememberSaveable { mutableStateOf(true) }
    val requester = remember { FocusRequester() }
    // Keyed on Unit, so the effect runs once per entry into composition. It runs after the
    // focusRequester modifier below is attached, which requestFocus needs.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }

    Scaffold(
        topBar = {
        }
    ) {
        Column(Modifier.fillMaxSize()) {
            // Only this upper column takes the Scaffold padding, and weight(1f) fills the leftover
            // height, pushing the button column to the bottom.
            Column(Modifier
                .padding(it).weight(1f)) {
                // On Done, null text is sent as an empty string; the order is subscribe, then
                // toast, then the callback, the same as the button.
                OutlinedTextField(
                    value = inputValue.orEmpty(), onValueChange = { inputValue = it }, modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth().focusRequester(requester), keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(
                        onDone = {
                            model.subscribe(inputValue.orEmpty(), selectedFilterRuleType, isStrictAdd)
                            Toast.makeText(
                                App.appInstance.applicationContext,
                                App.appInstance.applicationContext.getString(R.string.title_subscription_added),
                                Toast.LENGTH_SHORT
                            ).show()
                            subscriptionRegistered()
                        }
                    )
                )
                // выбор типа фильтра
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Format is left out, and every other value becomes one chip in declaration
                    // order.
                    FilterRuleType.values().filter { t->t != FilterRuleType.Format }.forEach { type ->
                        val color = colorResource(type.colorResId)
                        // Comparing each chip against the single state value means exactly one
                        // chip of this row is highlighted at a time.
                        val selected = selectedFilterRuleType == type
                        SelectColorView(
                            stringResource(type.titleResId),
                            color,
                            selected,
                            listenSelected = {
                                selectedFilterRuleType = type
                            }
                        )
                    }
                }
                // выбор типа фильтра - строгий или мягкий
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // This chip and the next are both bound to isStrictAdd, one showing it and one
                    // its negation, so selecting either deselects the other; equal weights split
                    // the row in half.
                    SelectColorView(
                        stringResource(R.string.title_add_strict_filter),
                        LocalCustomColorsPalette.current.bookColor,
                        isStrictAdd,
                        modifier = Modifier
                            .weight(1f),
                        listenSelected = {
                            isStrictAdd = true
                        }
                    )
                    // Soft mode sets the flag to false, and subscribe receives it as its third
                    // argument.
                    SelectColorView(
                        stringResource(R.string.title_add_soft_filter),
                        LocalCustomColorsPalette.current.bookColor,
                        !isStrictAdd,
                        modifier = Modifier
                            .weight(1f),
                        listenSelected = {
                            isStrictAdd = false
                        }
                    )
                }
            }
            Column {
                // Repeats the Done action so the form can be submitted without the keyboard.
                OutlinedButton(
                    onClick = {
                        model.subscribe(inputValue.orEmpty(), selectedFilterRuleType, isStrictAdd)
                        Toast.makeText(
                            App.appInstance.applicationContext,
                            App.appInstance.applicationContext.getString(R.string.title_subscription_added),
                            Toast.LENGTH_SHORT
                        ).show()
                        subscriptionRegistered()
                    },
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Text(stringResource(R.string.title_subscribe))
                }
            }
        }
    }
}
