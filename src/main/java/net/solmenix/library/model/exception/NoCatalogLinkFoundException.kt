/*
 * Plain Exception subclass with an optional message and no extra fields or logic.
 */
package net.solmenix.library.model.exception

class NoCatalogLinkFoundException(message: String? = null) : Exception(message)
