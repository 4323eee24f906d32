package net.solmenix.tor.model.exceptions

/**
 * Исключение, связанное с некорректно распознанной капчей
 */
internal class InvalidParsedCaptchaException(message: String? = null) : Exception(message)
