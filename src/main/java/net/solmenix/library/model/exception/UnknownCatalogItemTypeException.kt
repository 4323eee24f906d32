/*
 * Exception subtype holding an optional message, with no further state or behavior.
 */
package net.solmenix.library.model.exception

class UnknownCatalogItemTypeException(message: String? = null) : Exception(message)
