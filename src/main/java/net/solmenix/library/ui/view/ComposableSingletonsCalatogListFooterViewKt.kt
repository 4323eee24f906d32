/*
 * Keeps three private composable lambdas, each created once and reused: a back arrow icon, an
 * uppercase load-next label and a forward arrow icon.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R
import java.util.Locale

private val `lambda-1` =
	@Composable {
		Icon(Icons.Filled.KeyboardArrowLeft, stringResource(R.string.title_go_back))
	}

/**
 * The RowScope receiver lets this be passed where row content is expected; uppercasing with
 * Locale.ROOT keeps the casing independent of the device locale.
 */
private val `lambda-2`: @Composable RowScope.() -> Unit =
	{
		Text(stringResource(R.string.title_load_next).uppercase(Locale.ROOT))
	}

private val `lambda-3` =
	@Composable {
		Icon(Icons.Filled.KeyboardArrowRight, stringResource(R.string.title_go_forward))
	}
