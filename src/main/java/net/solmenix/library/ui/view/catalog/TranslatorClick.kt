/*
 * Accepts a translator attribute and ignores it, so a translator tap has no effect.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

internal object TranslatorClick : (BookAttributes.Translator) -> Unit {
    override fun invoke(translator: BookAttributes.Translator) = Unit
}
