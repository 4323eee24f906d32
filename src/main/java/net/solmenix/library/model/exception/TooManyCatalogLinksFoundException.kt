/*
 * Exception subclass distinguished by its type alone, with only an optional message.
 */
package net.solmenix.library.model.exception

class TooManyCatalogLinksFoundException(message: String? = null) : Exception(message)
