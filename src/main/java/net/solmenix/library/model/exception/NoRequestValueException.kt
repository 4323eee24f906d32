/*
 * Marker exception type taking an optional message; nothing else is added to Exception.
 */
package net.solmenix.library.model.exception

class NoRequestValueException(message: String? = null) : Exception(message)
