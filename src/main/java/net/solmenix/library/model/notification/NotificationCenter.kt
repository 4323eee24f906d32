/*
 * Builds and posts every system notification the app shows: the foreground notifications for batch
 * downloads and subscription checks, per-book download progress, results and errors, FTP and
 * WebDAV sends, crash reports and saved logs. On Android O and later each one goes through
 * `Notification.Builder` with one of four channels, which the object's `init` block registers
 * once. Below O it goes through `NotificationCompat.Builder` without a channel. All methods share
 * two counters kept in this single object. `lastMessageId` hands out a fresh notification id on
 * each call, and `lastActionId` hands out `PendingIntent` request codes. The fixed ids 1 and 2 are
 * reserved for the batch foreground notification and the single progress notification. Every
 * method reads `App.appInstance`, so the application instance must exist before this object is
 * first touched.
 */
package net.solmenix.library.model.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.documentfile.provider.DocumentFile

import java.util.Locale

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.database.entity.BookDownload
import net.solmenix.library.model.selection.BookBySubscribe
import net.solmenix.library.ui.activity.BookActionsActivity
import net.solmenix.library.ui.activity.content.ContentActivity
import net.solmenix.library.ui.activity.subscription.SubscriptionsCheckResultActivity

/**
 * A Kotlin `object`, so one instance exists per process and `init` runs when a non-const member is
 * first accessed. Reading the `const val` ids does not trigger it, because the compiler inlines
 * constants at the call site.
 */
object NotificationCenter {
    /**
     * Used in two roles: as the id of the channel group registered in `init`, and as the group key
     * passed to `setGroup`, so downloaded-book and download-error notifications bundle together.
     */
    private const val DOWNLOADED_BOOKS_GROUP = "downloaded books"
    /**
     * Public so callers can refer to the batch foreground notification. It stays clear of 2 and of
     * the generated ids, which start at 101.
     */
    const val FOREGROUND_DOWNLOAD_BOOKS_NOTIFICATION_ID = 1
    /**
     * One fixed id for all progress updates, so each `notify` with it replaces the previous bar
     * instead of stacking. `removeBookDownloadProgress` and `closeBookLoadingProgressNotification`
     * both cancel this id.
     */
    private const val DOWNLOAD_PROGRESS_NOTIFICATION = 2
    /**
     * On O and later a notification posted to a channel id that was never registered is not shown.
     * Every channel id used below must match one created in `init`.
     */
    private const val BOOK_DOWNLOADING_CHANNEL_ID = "book downloading"
    private const val BOOK_DOWNLOAD_EVENTS_CHANNEL_ID = "book download events"

    private const val DOWNLOADED_BOOKS_CHANNEL_ID = "downloaded books"

    private const val ERRORS_CHANNEL_ID = "errors"

    /**
     * Request code source for `PendingIntent`s. It is incremented before use, so the first code
     * handed out is 2. Two `PendingIntent`s count as the same when their intents match (action,
     * data, component, categories; extras are ignored) and their request codes are equal. A fresh
     * code therefore keeps one notification's action from overwriting another's extras under
     * `FLAG_UPDATE_CURRENT`.
     */
    private var lastActionId = 1

    /**
     * Starts at 100 and is pre-incremented, so generated ids run 101, 102, and so on, never
     * colliding with the fixed ids 1 and 2. It lives only in memory, so numbering restarts at 101
     * in each new process.
     */
    private var lastMessageId = 100

    /**
     * Builds but does not post the ongoing batch-download notification. The body comes from the
     * `pattern_loaded` string formatted with `loaded`, `booksInQueue` and `errors` in that order.
     * `Locale.ENGLISH` keeps digits ASCII whatever the device locale. The single action fires the
     * caller's `intent` under the label `cancel`. Ongoing means the user cannot swipe it away.
     */
    fun createDownloadBooksForegroundNotification(
        title: String,
        cancel: String,
        intent: PendingIntent,
        booksInQueue: Int,
        loaded: Int,
        errors: Int
    ): Notification {
        val context = App.appInstance.applicationContext
        // The channel constructor of `Notification.Builder` exists only from O, hence the version
        // split repeated in every method here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The bar's maximum is queued plus loaded. For example, with 3 queued and 2 loaded it
            // shows 2 of 5, i.e. 40%.
            return Notification.Builder(context, BOOK_DOWNLOADING_CHANNEL_ID)
                .setContentTitle(title)
                .setStyle(
                    Notification.BigTextStyle().bigText(
                        String.format(
                            Locale.ENGLISH,
                            context.getString(R.string.pattern_loaded),
                            loaded,
                            booksInQueue,
                            errors
                        )
                    )
                )
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(true)
                .setProgress((booksInQueue + loaded), loaded, false)
                .addAction(Notification.Action.Builder(null, cancel, intent).build())
                .build()
        }
        // The one-argument compat constructor takes no channel, which only works below O. In this
        // branch the bar's maximum is `booksInQueue` alone, so 3 queued and 2 loaded shows 2 of 3.
        return NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    String.format(
                        Locale.ENGLISH,
                        context.getString(R.string.pattern_loaded),
                        loaded,
                        booksInQueue,
                        errors
                    )
                )
            )
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(true)
            .setProgress((booksInQueue), loaded, false)
            .addAction(NotificationCompat.Action.Builder(null, cancel, intent).build())
            .build()
    }

    /**
     * Builds, without posting, an ongoing foreground notification for a subscription check. It
     * uses fixed Russian body text and no progress bar, and shares the minimum-importance
     * downloading channel with the batch-download notification. Its one action runs the caller's
     * cancel `intent`.
     */
    fun createCheckSubscriptionsForegroundNotification(
        title: String,
        cancel: String,
        intent: PendingIntent
    ): Notification {
        val context = App.appInstance.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Notification.Builder(context, BOOK_DOWNLOADING_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("Проверка подписок")
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(true)
                .addAction(Notification.Action.Builder(null, cancel, intent).build())
                .build()
        }
        return NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText("Проверка подписок")
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(true)
            .addAction(NotificationCompat.Action.Builder(null, cancel, intent).build())
            .build()
    }

    /**
     * Runs once per process, on first use of the object. Registering a channel id that already
     * exists updates only its name and description. Lights, vibration, badge and importance set
     * below take effect only when the channel is first created on a device, so changing them
     * requires a new channel id.
     */
    init {
        // initialize notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This dereference is why `App.appInstance` must already be set whenever any non-const
            // member is first used.
            val context = App.appInstance.applicationContext
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The group is registered before the channels, so the group named by the
            // downloaded-books channel already exists when that channel is created.
            val downloadedBooksGroup = NotificationChannelGroup(DOWNLOADED_BOOKS_GROUP, context.getString(R.string.title_downloaded_books))
            notificationManager.createNotificationChannelGroup(downloadedBooksGroup)
            // канал уведомления о закрузке книги
            val bookDownloadingChannel = NotificationChannel(
                BOOK_DOWNLOADING_CHANNEL_ID,
                context.getString(R.string.title_foreground_book_loader),
                NotificationManager.IMPORTANCE_MIN
            ).apply {
                // Minimum importance with no lights, vibration or badge. Both foreground
                // notifications post here, so long-running work stays silent.
                enableLights(false)
                enableVibration(false)
                setShowBadge(false)
                description = "Загрузка книг в фоновом режиме."
            }
            // Despite the variable name, this registers `BOOK_DOWNLOAD_EVENTS_CHANNEL_ID` at low
            // importance. Progress updates, the download-folder error and both subscription-result
            // notifications post here.
            val channelForegroundDownloads = NotificationChannel(
                BOOK_DOWNLOAD_EVENTS_CHANNEL_ID,
                context.getString(R.string.title_book_download_events),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(false)
                enableVibration(false)
                setShowBadge(true)
                description = "События загрузки книг."
            }
            // Despite the variable name, this registers `DOWNLOADED_BOOKS_CHANNEL_ID` at default
            // importance with lights and vibration, inside the downloaded-books group.
            // Finished-book and download-error notifications use it.
            val channelBookDownloadEvents = NotificationChannel(
                DOWNLOADED_BOOKS_CHANNEL_ID,
                context.getString(R.string.title_downloaded_books),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                enableLights(true)
                enableVibration(true)
                group = DOWNLOADED_BOOKS_GROUP
                setShowBadge(true)
                description = "События загрузки книг."
            }
            // High importance with lights and vibration. Crash reports and saved-log notices post
            // here, as do all FTP and WebDAV notifications, ongoing ones included.
            val channelErrors = NotificationChannel(
                ERRORS_CHANNEL_ID,
                context.getString(R.string.title_errors_channel),
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
                description = context.getString(R.string.text_exceptions_channel)
            }


            // All four channels are registered in one call. Repeating it on every process start is
            // harmless, because existing channels are only renamed or re-described.
            notificationManager.createNotificationChannels(
                listOf(
                    bookDownloadingChannel,
                    channelForegroundDownloads,
                    channelBookDownloadEvents,
                    channelErrors
                )
            )
        }
    }
    /**
     * On O and later this returns the user's app-wide notification switch. Below O it returns
     * `true` without asking the system.
     */
    fun isNotificationsAccepted(): Boolean {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.areNotificationsEnabled()
        } else true
    }

    /**
     * Posts a dismissible notice that the download folder is unavailable. Each call takes a new
     * id, so repeated failures stack as separate notifications instead of replacing each other.
     */
    fun showDownloadDirErrorNotification() {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, BOOK_DOWNLOAD_EVENTS_CHANNEL_ID)
                .setContentTitle( context.getString(R.string.title_dir_unavailable))
                .setContentText(context.getString(R.string.text_dir_unavailable))
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()
        } else NotificationCompat.Builder(context)
                .setContentTitle( context.getString(R.string.title_dir_unavailable))
                .setContentText(context.getString(R.string.text_dir_unavailable))
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()
        // The pre-increment reserves the id before posting, so the log line right after prints the
        // id just used.
        notificationManager.notify(++lastMessageId, notify)
        Log.d("surprise", "showDownloadDirErrorNotification 105: next message id is $lastMessageId")
    }

    /**
     * Posts a notification for a finished download. Tapping the body reopens the content screen
     * with its downloads queue flag set. Two actions open or share the file through
     * `BookActionsActivity`, each carrying this notification's id and the file's URI. The id is
     * reserved first, because both action intents need it in their extras before the notification
     * is built.
     */
    fun showDownloadedBookNotification(book: BookDownload, downloadedFile: DocumentFile) {
        // Only logs whether the document is readable. The result does not change what gets posted.
        Log.d("book_file", "showDownloadedBookNotification 101: can read file? ${downloadedFile.canRead()}")
        val notificationId = ++lastMessageId

        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val returnIntent = Intent(context, ContentActivity::class.java)
        // `NEW_TASK` is needed to start an activity from a non-activity context. Together with
        // `CLEAR_TASK` it replaces the task's existing stack with a fresh `ContentActivity`.
        returnIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        returnIntent.putExtra("open downloads queue", true)

        val openIntent = Intent(context, BookActionsActivity::class.java)
        // `FLAG_GRANT_READ_URI_PERMISSION` gives the started activity read access to the content
        // URI set as `data` just below.
        openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        openIntent.putExtra("type", "open")
        openIntent.putExtra("notification id", notificationId)
        openIntent.data = downloadedFile.uri

        val shareIntent = Intent(context, BookActionsActivity::class.java)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        shareIntent.putExtra("type", "share")
        shareIntent.putExtra("notification id", notificationId)
        // Open and share intents differ only by the `type` extra. Since extras are ignored when
        // matching `PendingIntent`s, they are kept apart only by their request codes.
        shareIntent.data = downloadedFile.uri
        // The O branch shows the file's display name, sets the return intent as the tap action and
        // adds open and share actions. The compat branch shows `book.name`, sets no tap action and
        // adds the same two actions. Open gets a fresh `lastActionId` code and share always uses
        // 0. Both carry `FLAG_IMMUTABLE`, which apps targeting Android 12 or later must state as a
        // mutability flag. With share fixed at 0, share intents for different files still stay
        // separate because their data URIs differ.
        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, DOWNLOADED_BOOKS_CHANNEL_ID)
                .setContentTitle(context.getString(R.string.title_book_downloaded))
                .setContentText(downloadedFile.name)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setGroup(DOWNLOADED_BOOKS_GROUP)
                .setOngoing(false)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        ++lastActionId,
                        returnIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .addAction(
                    Notification.Action.Builder(
                        null,
                        context.getString(R.string.title_open_book),
                        PendingIntent.getActivity(
                            context,
                            ++lastActionId,
                            openIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .addAction(
                    Notification.Action.Builder(
                        null,
                        context.getString(R.string.title_share_book),
                        PendingIntent.getActivity(
                            context,
                            0,
                            shareIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()

        } else NotificationCompat.Builder(context)
            .setContentTitle(context.getString(R.string.title_book_downloaded))
            .setContentText(book.name)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(false)
            .setGroup(DOWNLOADED_BOOKS_GROUP)
            .addAction(
                NotificationCompat.Action.Builder(
                    null,
                    context.getString(R.string.title_open_book),
                    PendingIntent.getActivity(
                        context,
                        ++lastActionId,
                        openIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                ).build()
            )
            .addAction(
                NotificationCompat.Action.Builder(
                    null,
                    context.getString(R.string.title_share_book),
                    PendingIntent.getActivity(
                        context,
                        0,
                        shareIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                ).build()
            )
            .build()

        // Posted under the id already stored in both action intents, so `BookActionsActivity`
        // receives the id this notification actually has.
        notificationManager.notify(notificationId, notify)
    }

    /**
     * Draws one shared progress bar scaled to 0–100. The percentage is computed in `Long` before
     * narrowing, so large byte counts do not overflow: 512_000 of 2_048_000 gives 51_200_000 /
     * 2_048_000 = 25. A `max` of -1 makes the bar indeterminate, which ignores the negative step
     * that division yields. A `max` of 0 throws `ArithmeticException` from the integer division.
     */
    fun updateBookDownloadProgress(bookName: String, state: String, progress: Long, max: Long) {
        val step = (progress * 100 / max).toInt()
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, BOOK_DOWNLOAD_EVENTS_CHANNEL_ID)
                .setContentTitle(bookName)
                .setContentText(state)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .setProgress(100, step, max == -1L)
                .build()

        } else NotificationCompat.Builder(context)
            .setContentTitle(bookName)
            .setContentText(state)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(false)
            .setProgress(100, step, max == -1L)
            .build()
        // The fixed id makes every update replace the previous one, so only one book's progress is
        // visible at a time.
        notificationManager.notify(DOWNLOAD_PROGRESS_NOTIFICATION, notify)
    }

    /**
     * Removes the shared progress bar. It does the same as `closeBookLoadingProgressNotification`.
     */
    fun removeBookDownloadProgress() {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(DOWNLOAD_PROGRESS_NOTIFICATION)
    }

    /**
     * Cancels any notification by id, for example the ids returned by `createFtpNotification` and
     * `createWebDavNotification`, whose notifications are ongoing and cannot be swiped away.
     */
    fun cancelNotification(notificationId: Int) {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * Posts a dismissible download failure into the downloaded-books channel and group, under a
     * fresh id. The text reads "book name: exception class\n message". For example, a missing file
     * gives "Book: java.io.FileNotFoundException\n …". A null message prints as `null`.
     */
    fun showDownloadErrorNotification(book: BookDownload, t: Throwable) {
        val notificationId = ++lastMessageId
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, DOWNLOADED_BOOKS_CHANNEL_ID)
                .setContentTitle( context.getString(R.string.title_book_download_error))
                .setStyle(
                    Notification.BigTextStyle().bigText(String.format(Locale.getDefault(), "%s: %s\n %s",
                    book.name,
                    t.javaClass.name,
                    t.message))
                )
                .setSmallIcon(R.drawable.ic_app_logo)
                .setGroup(DOWNLOADED_BOOKS_GROUP)
                .setOngoing(false)
                .build()

        } else NotificationCompat.Builder(context)
            .setContentTitle( context.getString(R.string.title_book_download_error))
            .setContentText(String.format("%s: %s\n %s",
                book.name,
                t.javaClass.name,
                t.message))
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(false)
            .setGroup(DOWNLOADED_BOOKS_GROUP)
            .build()
        notificationManager.notify(notificationId, notify)
    }

    /**
     * Reports an uncaught or logged exception with its class, message and full stack trace. A
     * "share error" action hands the same text and the notification id to `BookActionsActivity`.
     */
    fun sendError(e: Throwable) {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The report text is formatted once for the share extra. The notification body below
        // formats the same three values again.
        val errorText = String.format(Locale.getDefault(), "%s: %s\n %s",
            e.javaClass.name,
            e.message,
            e.stackTraceToString())

        // The id also serves as the action's request code. Share intents here carry no data URI
        // and differ only in extras, so reusing one request code would let `FLAG_UPDATE_CURRENT`
        // rewrite an older notification's error text with the newest one.
        val messageId = ++lastMessageId
        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shareIntent = Intent(context, BookActionsActivity::class.java)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra("type", "share error")
            shareIntent.putExtra("error text", errorText)
            shareIntent.putExtra("notification id", messageId)
            Notification.Builder(context, ERRORS_CHANNEL_ID)
                .setContentTitle( context.getString(R.string.title_exception_in_app))
                .setStyle(
                    Notification.BigTextStyle().bigText(String.format("%s: %s\n %s",
                        e.javaClass.name,
                        e.message,
                        e.stackTraceToString()))
                )
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .addAction(
                    Notification.Action.Builder(
                        null,
                        context.getString(R.string.title_share_error),
                        PendingIntent.getActivity(
                            context,
                            messageId,
                            shareIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()

        } else {
            val shareIntent = Intent(context, BookActionsActivity::class.java)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra("type", "share error")
            shareIntent.putExtra("error text", errorText)
            shareIntent.putExtra("notification id", messageId)
            NotificationCompat.Builder(context)
                .setContentTitle( context.getString(R.string.title_exception_in_app))
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(String.format("%s: %s\n %s",
                        e.javaClass.name,
                        e.message,
                        e.stackTraceToString()))
                )
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .addAction(
                    NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.title_share_error),
                        PendingIntent.getActivity(
                            context,
                            messageId,
                            shareIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()
        }
        notificationManager.notify(messageId, notify)
    }

    /**
     * Announces a saved log at `absolutePath` on the errors channel. A "share log" action passes
     * the path and notification id to `BookActionsActivity`. As in `sendError`, the fresh message
     * id doubles as request code so each notice keeps its own path.
     */
    fun createLogNotification(absolutePath: String) {
        val messageId = ++lastMessageId
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val shareIntent = Intent(context, BookActionsActivity::class.java)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra("type", "share log")
            shareIntent.putExtra("path", absolutePath)
            shareIntent.putExtra("notification id", messageId)
            Notification.Builder(context, ERRORS_CHANNEL_ID)
                .setContentTitle( context.getString(R.string.title_logcat_saved))
                .setContentText(absolutePath)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .addAction(
                    Notification.Action.Builder(
                        null,
                        context.getString(R.string.title_share_log),
                        PendingIntent.getActivity(
                            context,
                            messageId,
                            shareIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()

        } else {
            val shareIntent = Intent(context, BookActionsActivity::class.java)
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.putExtra("type", "share log")
            shareIntent.putExtra("path", absolutePath)
            shareIntent.putExtra("notification id", messageId)
            NotificationCompat.Builder(context)
                .setContentTitle( context.getString(R.string.title_logcat_saved))
                .setContentText(absolutePath)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .addAction(
                    NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.title_share_log),
                        PendingIntent.getActivity(
                            context,
                            messageId,
                            shareIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    ).build()
                )
                .build()
        }
        notificationManager.notify(messageId, notify)
    }

    fun closeBookLoadingProgressNotification() {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(DOWNLOAD_PROGRESS_NOTIFICATION)
    }

    /**
     * Posts a dismissible "sent via FTP" notice with the document's display name. It uses the
     * caller's `context` rather than the app instance, a fresh id and the errors channel.
     */
    fun showBookSendWithFtp(context: Context, documentFile: DocumentFile) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, ERRORS_CHANNEL_ID)
                .setContentTitle(  context.getString(R.string.title_book_sent_with_ftp))
                .setContentText(documentFile.name)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()

        } else {

            NotificationCompat.Builder(context)
                .setContentTitle(  context.getString(R.string.title_book_sent_with_ftp))
                .setContentText(documentFile.name)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(false)

                .build()
        }
        notificationManager.notify(messageId, notify)
    }

    /**
     * Reports a subscription check's results. The body pattern receives the list size and the
     * number of entries whose `isLoaded` is true. For example, 5 found with 2 loaded formats 5 and
     * 2, and an empty list formats 0 and 0. Tapping opens `SubscriptionsCheckResultActivity` as a
     * fresh task.
     */
    fun showNewBooksBySubscriptionNotification(acceptedBooksList: List<BookBySubscribe>) {
        val context = App.appInstance.applicationContext
        val intent = Intent(context, SubscriptionsCheckResultActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 and an unchanging intent mean every call returns the same
        // `PendingIntent`. That is enough here, since the intent carries no per-call extras.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, BOOK_DOWNLOAD_EVENTS_CHANNEL_ID)
                // Set the title for the notification
                .setContentTitle( context.getString(R.string.title_new_books_by_subscription))
                // Set the text for the notification
                .setContentText(
                    String.format(Locale.getDefault(),
                        context.getString(R.string.pattern_new_books_by_subscription),
                        acceptedBooksList.size,
                        acceptedBooksList.count { it.isLoaded }
                    )
                )
                .setContentIntent(pendingIntent)
                // Set the icon for the notification
                .setSmallIcon( R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()

        } else NotificationCompat.Builder(context)
            // Set the title for the notification
            .setContentTitle( context.getString(R.string.title_new_books_by_subscription))
            // Set the text for the notification
            .setContentText(String.format(Locale.getDefault(),
                context.getString(R.string.pattern_new_books_by_subscription),
                acceptedBooksList.size,
                acceptedBooksList.count { it.isLoaded }
            ))
            // Set the icon for the notification
            .setSmallIcon( R.drawable.ic_app_logo)
            .setContentIntent(pendingIntent)
            .setOngoing(false)
            .build()

        notificationManager.notify(messageId, notify)
    }

    /**
     * Posts a dismissible "no new books" result under a fresh id on the download-events channel,
     * with no tap action.
     */
    fun showNoNewBooksBySubscriptionNotification() {
        val context = App.appInstance.applicationContext
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, BOOK_DOWNLOAD_EVENTS_CHANNEL_ID)
                // Set the title for the notification
                .setContentTitle( context.getString(R.string.title_no_new_books_by_subscription))
                // Set the text for the notification
                .setContentText(context.getString(R.string.text_no_new_books_by_subscription))
                // Set the icon for the notification
                .setSmallIcon( R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()

        } else NotificationCompat.Builder(context)
            // Set the title for the notification
            .setContentTitle( context.getString(R.string.title_no_new_books_by_subscription))
            // Set the text for the notification
            .setContentText(context.getString(R.string.text_no_new_books_by_subscription))
            // Set the icon for the notification
            .setSmallIcon( R.drawable.ic_app_logo)
            .setOngoing(false)
            .build()

        notificationManager.notify(messageId, notify)
    }

    /**
     * Posts an ongoing "sending via FTP" notice and returns its id, so the caller can remove it
     * later with `cancelNotification`. A null context throws `NullPointerException` at the `!!`
     * before any id is consumed.
     */
    fun createFtpNotification(applicationContext: Context?, name: String): Int {
        val notificationManager =
            applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(applicationContext, ERRORS_CHANNEL_ID)
                .setContentTitle(   applicationContext.getString(R.string.title_sending_book_with_ftp))
                .setContentText(name)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setOngoing(true)
                .build()

        } else NotificationCompat.Builder(applicationContext)
            .setContentTitle(   applicationContext.getString(R.string.title_sending_book_with_ftp))
            .setContentText(name)
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(true)
            .build()

        notificationManager.notify(messageId, notify)
        // Returning the id is the only way callers learn which notification to cancel, because it
        // came from the shared counter.
        return messageId
    }

    /**
     * Posts a dismissible FTP send failure, formatted as "name: exception class\n message" under a
     * fresh id. A null context throws at the `!!`. It does not cancel the ongoing notice from
     * `createFtpNotification`.
     */
    fun createFtpErrorNotification(applicationContext: Context?, name: String, t: Throwable) {
        val notificationManager =
            applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(applicationContext, ERRORS_CHANNEL_ID)
                // Set the title for the notification
                .setContentTitle(   applicationContext.getString(R.string.title_error_sending_book_with_ftp))
                // Set the text for the notification
                .setContentText(String.format(Locale.getDefault(), "%s: %s\n %s",
                    name,
                    t.javaClass.name,
                    t.message))
                // Set the icon for the notification
                .setSmallIcon( R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()

        } else NotificationCompat.Builder(applicationContext)
            // Set the title for the notification
            .setContentTitle(   applicationContext.getString(R.string.title_error_sending_book_with_ftp))
            // Set the text for the notification
            .setContentText(String.format(Locale.getDefault(), "%s: %s\n %s",
                name,
                t.javaClass.name,
                t.message))
            // Set the icon for the notification
            .setSmallIcon( R.drawable.ic_app_logo)
            .setOngoing(false)
            .build()
        notificationManager.notify(messageId, notify)
    }

    /**
     * WebDAV counterpart of `createFtpNotification`. It posts an ongoing notice on the errors
     * channel and returns the id for `cancelNotification`. Here the context is non-null by type.
     */
    fun createWebDavNotification(context: Context, name: String): Int {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, ERRORS_CHANNEL_ID)
                // Set the title for the notification
                .setContentTitle(   context.getString(R.string.title_sending_book_with_webdav))
                // Set the text for the notification
                .setContentText(name)
                // Set the icon for the notification
                .setSmallIcon( R.drawable.ic_app_logo)
                .setOngoing(true)
                .build()

        } else NotificationCompat.Builder(context)
            // Set the title for the notification
            .setContentTitle(   context.getString(R.string.title_sending_book_with_webdav))
            // Set the text for the notification
            .setContentText(name)
            // Set the icon for the notification
            .setSmallIcon( R.drawable.ic_app_logo)
            .setOngoing(true)
            .build()

        notificationManager.notify(messageId, notify)
        return messageId
    }

    /**
     * WebDAV counterpart of `createFtpErrorNotification`, using the same "name: exception class\n
     * message" text and a fresh id. It leaves any ongoing WebDAV notice in place.
     */
    fun createWebDavErrorNotification(context: Context, name: String, t: Throwable) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val messageId = ++lastMessageId

        val notify = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, ERRORS_CHANNEL_ID)
                // Set the title for the notification
                .setContentTitle(   context.getString(R.string.title_error_sending_book_with_webdav))
                // Set the text for the notification
                .setContentText(String.format(Locale.getDefault(), "%s: %s\n %s",
                    name,
                    t.javaClass.name,
                    t.message))
                // Set the icon for the notification
                .setSmallIcon( R.drawable.ic_app_logo)
                .setOngoing(false)
                .build()

        } else NotificationCompat.Builder(context)
            // Set the title for the notification
            .setContentTitle(   context.getString(R.string.title_error_sending_book_with_webdav))
            // Set the text for the notification
            .setContentText(String.format(Locale.getDefault(), "%s: %s\n %s",
                name,
                t.javaClass.name,
                t.message))
            // Set the icon for the notification
            .setSmallIcon( R.drawable.ic_app_logo)
            .setOngoing(false)
            .build()
        notificationManager.notify(messageId, notify)
    }

}
