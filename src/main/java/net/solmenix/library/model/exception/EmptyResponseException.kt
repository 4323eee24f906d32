/*
 * Plain Exception subtype with an optional message and no extra state or behavior.
 */
package net.solmenix.library.model.exception

class EmptyResponseException(message: String? = null) : Exception(message)
