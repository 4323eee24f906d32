/*
 * Marker exception that takes an optional message and adds nothing else to Exception.
 */
package net.solmenix.library.model.exception

class BookStatisticsAttributeMissingException(message: String? = null) : Exception(message)
