/*
 * Keeps one private composable lambda, created once, that draws a close icon.
 */
package net.solmenix.library.ui.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

private val `lambda-1` =
	@Composable {
		// Resolves its description string at composition time, so it follows the current locale.
		Icon(
			imageVector = Icons.Default.Close,
			contentDescription = stringResource(R.string.talkback_close_multiple_download_mode)
		)
	}
