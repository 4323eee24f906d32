/*
 * Keeps one private composable lambda, created once, that draws a bookmark icon.
 */
package net.solmenix.library.ui.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

private val `lambda-1` =
	@Composable {
		// Uses the same category icon description string as the folder icon.
		Icon(painterResource(R.drawable.baseline_bookmark_24), stringResource(R.string.title_bookmark_category_icon))
	}
