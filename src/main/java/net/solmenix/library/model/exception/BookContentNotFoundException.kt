/*
 * Exception subclass with an optional message; it adds no fields or behavior to Exception.
 */
package net.solmenix.library.model.exception

class BookContentNotFoundException(message: String? = null) : Exception(message)
