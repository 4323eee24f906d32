/*
 * Renders a Compose form for creating a filter rule: a text field for the value, one selectable
 * chip per FilterRuleType and a strict/soft toggle. All three inputs are held in rememberSaveable
 * state, so they survive configuration changes. Pressing the button passes them to
 * FilterViewModel.addFilter, shows a short toast and then calls filterRegistered.
 */
package net.solmenix.library.ui.activity.filters

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.selection.FilterRuleType
import net.solmenix.library.model.view_model.FilterViewModel
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.SelectColorView

/**
 * presetName and presetType only seed the initial state; later changes to these parameters do not
 * reset fields the user has already edited.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddFilterScreen(
  presetName: String?,
  presetType: FilterRuleType?,
  filterRegistered: () -> Unit
) {
  val model = viewModel<FilterViewModel>()
  // The value stays nullable: a null preset shows as an empty field and is sent to addFilter as
  // "".
  var inputValue by rememberSaveable {
    mutableStateOf(presetName)
  }
  // FilterRuleType.Saver is what lets the selected type be saved and restored. With no preset, the
  // selection starts at BookName.
  var selectedFilterRuleType by rememberSaveable (saver = FilterRuleType.Saver()) {
    mutableStateOf(presetType ?: FilterRuleType.BookName)
  }
  // Strict mode is preselected, so the soft option applies only after the user picks it.
  var isStrictAdd by rememberSaveable {
    mutableStateOf(true)
  }
  Scaffold (
    topBar = AddFilterScreenComposables.addFilterTopBar,
  ) {
    Column(
      modifier = Modifier.fillMaxSize()
    ) {
      // padding(it) applies the Scaffold's inner padding so the form clears the top bar.
      // weight(1f) gives this column the spare height, which pushes the button column to the
      // bottom.
      Column(
        modifier = Modifier
          .padding(it)
          .weight(1f)
      ) {
        OutlinedTextField(
          value = inputValue ?: "",
          onValueChange = { newText ->
            inputValue = newText
          },
          modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        )
        Row(
          modifier = Modifier
            .fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceEvenly,
          verticalAlignment = Alignment.Top,
        ) {
          // Each enum constant gets a chip, and the chip whose type equals the state is marked.
          // Tapping one replaces the single selection, so exactly one type is always selected.
          for (ruleType in FilterRuleType.values())
            SelectColorView(
              text = stringResource(ruleType.titleResId),
              color = colorResource(ruleType.colorResId),
              selected = selectedFilterRuleType == ruleType
            ) {
              selectedFilterRuleType = ruleType
            }
        }
        Row(
          modifier = Modifier
            .fillMaxWidth(),
          horizontalArrangement = Arrangement.SpaceEvenly,
          verticalAlignment = Alignment.Top,
        ) {
          // Both chips read the one boolean, which keeps them mutually exclusive.
          SelectColorView(
            text = stringResource(R.string.title_add_strict_filter),
            color = LocalCustomColorsPalette.current.bookColor,
            selected = isStrictAdd,
            modifier = Modifier.weight(1f)
          ) {
            isStrictAdd = true
          }
          SelectColorView(
            text = stringResource(R.string.title_add_soft_filter),
            color = LocalCustomColorsPalette.current.bookColor,
            selected = !isStrictAdd,
            modifier = Modifier.weight(1f)
          ) {
            isStrictAdd = false
          }
        }
      }
      Column {
        // The order of the click steps matters: the filter is stored first, then the confirmation
        // is shown, and only then does filterRegistered let the caller navigate away. The toast
        // uses the application context, so it does not depend on this screen staying alive.
        OutlinedButton(
          onClick = {
            model.addFilter(
              inputValue ?: "",
              selectedFilterRuleType,
              isStrictAdd
            )
            Toast.makeText(
              App.appInstance.applicationContext,
              "Фильтр добавлен",
              Toast.LENGTH_SHORT
            ).show()
            filterRegistered()
          },
          modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
          shape = RoundedCornerShape(10.dp),
          content = {
            Text(
              text = stringResource(R.string.title_add_filter)
            )
          }
        )
      }
    }
  }
}
