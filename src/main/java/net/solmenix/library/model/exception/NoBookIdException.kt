/*
 * Marker exception: an optional message, no other fields and no overridden behavior.
 */
package net.solmenix.library.model.exception

class NoBookIdException(message: String? = null) : Exception(message)
