package net.solmenix.library.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val `lambda-1` =
	@Composable {
		// itemClicked is a no-op, so tapping this sample does nothing.
		DetailInBookView(
			content = "Some long author name",
			color = Color.Red,
			talkback = "Some long author name",
			itemClicked = {}
		)
	}
