package net.solmenix.library.model.connection

import java.io.InputStream

/**
 * Ответ сервера библиотеки.
 */
class WebResponse(
    val statusCode: Int,
    val inputStream: InputStream?,
    val headers: Map<String, String>
)
