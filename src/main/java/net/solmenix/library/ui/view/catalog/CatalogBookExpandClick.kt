/*
 * Handles a tap on a book card: in download mode it toggles download selection, otherwise it flips
 * the expanded flag.
 */
package net.solmenix.library.ui.view.catalog

import androidx.compose.runtime.MutableState

internal class CatalogBookExpandClick(
	private val isDownloadMode: Boolean,
	private val switchSelectForDownload: () -> Unit,
	private val expanded: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		if (isDownloadMode) {
			switchSelectForDownload.invoke()
		} else {
			expanded.value = !expanded.value
		}
	}

}
