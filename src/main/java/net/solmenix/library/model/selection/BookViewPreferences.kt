/*
 * Mutable display flags. All default to true except showCoverByRequest, and the var fields let
 * callers change them in place.
 */
package net.solmenix.library.model.selection

data class BookViewPreferences(
    var showCover: Boolean = true,
    var showCoverByRequest: Boolean = false,
    var showAuthors: Boolean = true,
    var showTranslators: Boolean = true,
    var showGenres: Boolean = true,
    var showSequences: Boolean = true,
    var showInformationBlock: Boolean = true,
    var showSideButtons: Boolean = true
)
