/*
 * Exception subclass whose only data is the optional message passed to Exception.
 */
package net.solmenix.library.model.exception

class NoAutorIdException(message: String? = null) : Exception(message)
