/*
 * Exception type with an optional message, distinct only by its class, with nothing added.
 */
package net.solmenix.library.model.exception

class LinkWithoutTypeException(message: String? = null) : Exception(message)
