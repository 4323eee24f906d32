/*
 * Holds a quotation's text, author and book as plain strings.
 */
package net.solmenix.library.model.selection

data class Cite(val text: String, val author: String, val book: String)
