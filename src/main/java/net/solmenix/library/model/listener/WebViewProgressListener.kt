package net.solmenix.library.model.listener

/**
 * Интерфейс слушателя сообщения о прогрессе загрузки страницы. отправляет сообщения на уровень интерфейса.
 *
 */
interface WebViewProgressListener {

    /**
     * Forwards page loading progress to the UI layer.
     */
    fun onProgressChanged(progress: Int)
    fun onScrollChanged(direction: String)
}
