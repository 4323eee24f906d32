/*
 * Keeps one private composable lambda, created once, that draws a folder icon with a localized
 * accessibility description.
 */
package net.solmenix.library.ui.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

private val `lambda-1` =
	@Composable {
		Icon(painterResource(R.drawable.baseline_folder_24), stringResource(R.string.title_bookmark_category_icon))
	}
