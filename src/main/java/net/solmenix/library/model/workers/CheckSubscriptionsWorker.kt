package net.solmenix.library.model.workers

import android.content.Context
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
import android.os.Build
import android.util.Log

import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.gson.GsonBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.CatalogPageParser
import net.solmenix.library.model.connection.LibraryConnector
import net.solmenix.library.model.database.AppDatabase
import net.solmenix.library.model.database.entity.SubscriptionFoundBook
import net.solmenix.library.model.handler.DownloadHandler
import net.solmenix.library.model.handler.SubscriptionsHandler
import net.solmenix.library.model.notification.NotificationCenter
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookBySubscribe
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.selection.BookFormatTypeAdapter
import net.solmenix.library.model.selection.SubscriptionResultBook

class CheckSubscriptionsWorker(
    context: Context,
    param: WorkerParameters
) : Worker(context, param) {


    override fun doWork(): Result {
        val subscriptionsHandler = SubscriptionsHandler()
        // подготовлю данные для отображения в foreground notification
        val mainContent = applicationContext.getString(R.string.foreground_title_check_subscriptions)
        val stopText = applicationContext.getString(R.string.title_cancel_check)
        // The stop button cancels this work by id, which sets isStopped and ends the paging loop.
        val stopAction = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        // создам уведомление
        val foregroundNotification = NotificationCenter.createCheckSubscriptionsForegroundNotification(
            mainContent,
            stopText,
            stopAction
        )
        // Collects matches from every page; findSubscribes appends to it rather than returning a
        // list.
        val foundBooks = mutableListOf<BookBySubscribe>()
        // очищу список найденных книг
        AppDatabase.getDatabase().subscriptionFoundBookDao().truncate()
        // отображу уведомление

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Below API 34 the foreground service type is not passed; from 34 on it is declared as
            // a short service.
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification
                )
            )
        } else {
            setForegroundAsync(
                ForegroundInfo(
                    SERVICE_ID,
                    foregroundNotification,
                    FOREGROUND_SERVICE_TYPE_SHORT_SERVICE
                )
            )
        }
        // Holds the id of the first item on the first page, the newest in the feed; it is saved at
        // the end as the stop marker for the next run.
        var firstCheckedBookId: Int? = null
        // начну проверку
        val lastCheckedBookId = Preference.LastCheckedBookId.get()
        Log.d("check_subscriptions", "doWork 79: lastCheckedBookId is $lastCheckedBookId")

        var stopCheck = false
        var url: String? = "opds/new/0/new"
        // Follows nextPageLink from the first page of new books until the marker saved by the
        // previous run is seen, the feed ends, a page fails to parse or the work is cancelled.
        while (!isStopped && !stopCheck && url != null) {
            // загружу страницу новых книг и сразу проверю её
            Log.d("check_subscriptions", "doWork 45: check page $url")
            val serverResponse = LibraryConnector().request(url)
            val dataPageParser = CatalogPageParser()
            val pageData = dataPageParser.parseWebResponse(
                serverResponse,
                serverResponse.inputStream?.bufferedReader()?.readText()
            )
            if (pageData != null) {
                // получу ссылку на следующую для проверки страницу
                url = pageData.nextPageLink
                // просмотрю книги на странице
                val bookList = pageData.items
                for (book in bookList) {
                    if (firstCheckedBookId == null){
                        firstCheckedBookId = book.itemId
                    }
                    if (book.itemId == lastCheckedBookId){
                        Log.d("periodical_check", "doWork 79: lastCheckedBookId is ${Preference.LastCheckedBookId.get()}")
                        stopCheck = true
                    }
                }
                if (stopCheck) {
                    Log.d("periodical_check", "doWork 80:  found last checked book, stop checking")
                    // the books above the last checked one on this page are new too
                    subscriptionsHandler.findSubscribes(bookList.takeWhile { it.itemId != lastCheckedBookId }.toMutableList(), foundBooks)
                    break
                }
                // проверю подписки
                subscriptionsHandler.findSubscribes(bookList, foundBooks)
            } else {
                // An unparsed page ends paging, but whatever was found so far is still stored
                // and notified; the marker is kept.
                Log.d("periodical_check", "doWork 79: page is null")
                break
            }
        }

        // обработаю найденные книги
        for (accepted in foundBooks) {
            if (firstCheckedBookId == null){
                firstCheckedBookId = accepted.book.id
                Log.d("periodical_check", "doWork 79: lastCheckedBookId is $firstCheckedBookId")
            }
            // вставлю каждую книгу в базу результатов
            val gson = GsonBuilder()
                .registerTypeAdapter(BookFormat::class.java, BookFormatTypeAdapter()).create()

            // Each match is stored as JSON; the registered adapter serializes its BookFormat
            // fields.
            AppDatabase.getDatabase().subscriptionFoundBookDao().insert(
                SubscriptionFoundBook(
                    jsonBook = gson.toJson(SubscriptionResultBook.from(accepted))
                )
            )

            // Already downloaded books are skipped. loaded is set right after the download call,
            // so the notification below receives the flag through foundBooks.
            if (Preference.AutoLoadSubscriptionResults.get()) {
                if (!accepted.book.isDownloaded()) {
                    // запущу автоматическое скачивание книги
                    DownloadHandler().downloadBook(
                        accepted.book,
                        Preference.PreferredSubscriptionLoadFormat.get(),
                        Preference.SubscriptionDownloadOnlySelectedFormat.get()
                    )
                    accepted.isLoaded = true
                } else {
                    Log.d(
                        "check_subscriptions",
                        "doWork 65: book ${accepted.book.title} already downloaded"
                    )
                }
            }
        }
        Log.d("check_subscriptions", "doWork 65: count of accepted books is ${foundBooks.size}")
        if (foundBooks.isNotEmpty()) {
            // покажу уведомление о найденных книгах по подпискам
            NotificationCenter.showNewBooksBySubscriptionNotification(foundBooks)
        } else {
            NotificationCenter.showNoNewBooksBySubscriptionNotification()
        }
        // сохраню время проверки
        val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
        // The check time is kept as text in dd.MM.yyyy HH:mm:ss form in the default locale. The
        // marker moves only when the old marker or the feed end was reached; if no item was read
        // then, it is reset to 0.
        Preference.LastSubscriptionCheckTime.set(simpleDateFormat.format(Date()))
        // сохраню идентификатор последней проверенной идентификатор
        if (stopCheck || url == null) {
            Preference.LastCheckedBookId.set(firstCheckedBookId ?: 0)
        }
        // завершаю работу
        return Result.success()
    }

    /**
     * SERVICE_ID is also the notification id and differs from DownloadBooksWorker's, so the two
     * foreground notifications do not replace each other.
     */
    companion object {
        const val CHECK_SUBSCRIPTIONS_TAG = "check subscriptions"
        const val SERVICE_ID = 2
        const val CHECK_SUBSCRIPTIONS_PERIODIC_TAG = "check subscriptions periodic"
    }
}
