/*
 * Captures a sequence and its click callback so a plain click reports that exact sequence.
 */
package net.solmenix.library.ui.view.catalog

import net.solmenix.library.model.catalog_page.BookAttributes

/**
 * Click action for a single sequence item
 */
internal class SequenceClickAction(
    private val sequenceClicked: (BookAttributes.Sequence) -> Unit,
    private val sequence: BookAttributes.Sequence
) : () -> Unit {
    /**
     * Forwards the stored sequence unchanged on each call.
     */
    override fun invoke() {
        sequenceClicked(sequence)
    }
}
