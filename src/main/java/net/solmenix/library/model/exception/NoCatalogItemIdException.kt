/*
 * Exception subtype carrying just an optional message, so callers can catch it by type.
 */
package net.solmenix.library.model.exception

class NoCatalogItemIdException(message: String? = null) : Exception(message)
