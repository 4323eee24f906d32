package net.solmenix.library.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val `lambda-1` =
	@Composable {
		// onClick is a no-op, so tapping this sample does nothing.
		DetailInBookView(
			title = "Some long author name",
			color = Color.Red,
			text = "Some long author name",
			onClick = {}
		)
	}
