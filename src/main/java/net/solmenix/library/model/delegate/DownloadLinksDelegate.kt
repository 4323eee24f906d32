/*
 * Single-method callback whose implementers get a nullable String and show the download dialogue.
 */
package net.solmenix.library.model.delegate

/**
 * Получатель ссылок на скачивание книг, найденных браузером.
 */
interface DownloadLinksDelegate {
    fun showDownloadDialogue(data: String?)
}
