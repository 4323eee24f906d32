/*
 * Adapts a Boolean checked-change callback to the parameterless selection switch, ignoring the new
 * value.
 */
package net.solmenix.library.ui.view.catalog

internal class CatalogBookSelectToggle(private val switchSelectForDownload: () -> Unit) :
	(Boolean) -> Unit {
	override fun invoke(it: Boolean) {
		switchSelectForDownload.invoke()
	}

}
