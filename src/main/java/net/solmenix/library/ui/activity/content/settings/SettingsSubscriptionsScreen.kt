/*
 * Builds the subscription settings screen in Compose, with entries that open the add, list and
 * check-result activities, preferences for loading results and the download format, a manual check
 * button and an auto-check switch. The auto-check preference is read through its LiveData, and a
 * LaunchedEffect turns each change into scheduling or cancelling the unique periodic work "check
 * subscriptions periodic". Two WorkManager LiveData streams, one for the periodic work and one for
 * the one-time work "check subscriptions", are observed as Compose state. Their WorkInfo lists
 * feed calculateAutoCheckSubtitle and calculateCheckSubtitle, which turn the first entry's state
 * into subtitle text. The manual check button also reads the one-time list, so it does not start a
 * second check while one is running.
 */
package net.solmenix.library.ui.activity.content.settings

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.navigation.NavigationState
import net.solmenix.library.model.preferences.Preference
import net.solmenix.library.model.selection.BookFormat
import net.solmenix.library.model.workers.CheckSubscriptionsWorker
import net.solmenix.library.ui.activity.content.MainNavigationBar
import net.solmenix.library.ui.activity.subscription.AddSubscriptionActivity
import net.solmenix.library.ui.activity.subscription.SubscriptionsCheckResultActivity
import net.solmenix.library.ui.activity.subscription.SubscriptionsListActivity
import net.solmenix.library.ui.view.ActivatedPreference
import net.solmenix.library.ui.view.DropdownPreference
import net.solmenix.library.ui.view.SwitchPreference

/**
 * Screen composable whose navigation goes through navigationState.navHostController, and whose
 * modifier is applied to the scrolling column before the scaffold padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsSubscriptionsScreen(
    modifier: Modifier = Modifier,
    navigationState: NavigationState
) {

    // Manage custom back button behavior
    BackHandler(enabled = false) {
        // With enabled = false this lambda is never invoked, so the system back press goes to the
        // next enabled handler or the default behavior.
        navigationState.navHostController.popBackStack()
    }

    // Get information about periodic check state
    val initialAutocheckState = remember {
        // The snapshot is taken once per composition lifetime and kept across recompositions. It
        // is the baseline the effect below compares against, so that opening the screen does not
        // reschedule or cancel work.
        mutableStateOf(Preference.AutoCheckSubscriptions.get())
    }
    // observeAsState() starts from the LiveData's current value, which may be null, and recomposes
    // on every later emission.
    val autoCheckState = Preference.AutoCheckSubscriptions.liveValue.observeAsState()

    val context = LocalContext.current


    // The unique name must match the one used when enqueueing and cancelling below, or the
    // subtitle would track a different job.
    val periodicWorkInfosLiveData = WorkManager
        .getInstance(context)
        .getWorkInfosForUniqueWorkLiveData("check subscriptions periodic")
    val periodicWorkInfos = periodicWorkInfosLiveData.observeAsState()

    // Keyed on the observed value, so the effect restarts only when the preference emits a
    // different value.
    LaunchedEffect(autoCheckState.value) {
        // When the value equals the stored baseline, nothing is scheduled or cancelled.
        if (autoCheckState.value == initialAutocheckState.value) {
            Log.d("periodical_check", "SettingsSubscriptionsScreen 94: auto check state is the same")
            return@LaunchedEffect
        } else {
            Log.d(
                "periodical_check",
                "SettingsSubscriptionsScreen 94: auto check state is different"
            )
        }
        // The baseline is updated before acting, and null is stored as false, so a repeated
        // emission of the same value is ignored.
        initialAutocheckState.value = autoCheckState.value ?: false

        if (autoCheckState.value == true) {
            Log.d("periodical_check", "SettingsSubscriptionsScreen 94: start periodic check")
            let {
                val workManager = WorkManager.getInstance(App.appInstance.applicationContext)
                val currentTime = Calendar.getInstance()
                val dueDate = Calendar.getInstance()
                // Set Execution around 12:00:00
                val hour = dueDate.get(Calendar.HOUR_OF_DAY)
                // Targets the next noon. At 09:30 the due time stays today at 12:00, giving an
                // initial delay of 2.5 h. At 15:00, or at any time from 12:00 on, it moves to
                // tomorrow at 12:00, giving 21 h.
                if (hour >= 12) {
                    dueDate.add(Calendar.DAY_OF_MONTH, 1)
                }
                dueDate.set(Calendar.HOUR_OF_DAY, 12)
                dueDate.set(Calendar.MINUTE, 0)
                dueDate.set(Calendar.SECOND, 0)
                val constraints =
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                // Create daily periodic check request
                val periodicWorkRequest = PeriodicWorkRequest.Builder(
                    CheckSubscriptionsWorker::class.java, 24, TimeUnit.HOURS,
                    10, TimeUnit.MINUTES
                )
                    .setInitialDelay(dueDate.timeInMillis - currentTime.timeInMillis, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag("check subscriptions periodic")
                    .build()
                // UPDATE applies this request to an already enqueued job with the same name
                // instead of adding a second one.
                workManager
                    .enqueueUniquePeriodicWork(
                        "check subscriptions periodic", ExistingPeriodicWorkPolicy.UPDATE,
                        periodicWorkRequest
                    )
            }
        } else {
            // cancel
            let {
                val workManager = WorkManager.getInstance(App.appInstance.applicationContext)
                // The cancelled state then reaches the periodic observer above, and the switch
                // subtitle falls to the not-set text.
                workManager.cancelUniqueWork("check subscriptions periodic")
                Log.d(
                    "periodical_check",
                    "SettingsSubscriptionsScreen 130: cancel periodic check"
                )
            }
        }
    }



    val workManager = WorkManager.getInstance(context)
    // Observed one-time check work; it supplies both the button subtitle and the running-check
    // guard in onClick.
    val checkWorkInfos =
        workManager.getWorkInfosForUniqueWorkLiveData("check subscriptions").observeAsState()
    Scaffold(
        topBar = {
            TopAppBar(title = {
                Text(
                    text = stringResource(R.string.title_subscribe_settings),
                    style = MaterialTheme.typography.titleLarge
                )
            },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            // navigate back
                            navigationState.navHostController.popBackStack()
                        }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back button"
                        )
                    }
                })
        },
        bottomBar = { MainNavigationBar(navigationState = navigationState) },
        content = { scaffoldPadding ->
            Column(
                modifier = Modifier
                    .then(modifier)
                    .padding(scaffoldPadding)
                    .padding(8.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                ActivatedPreference(
                    titleResId = R.string.title_show_add_subscribe,
                    iconResId = R.drawable.baseline_add_24,
                    onClick = {
                        val intent = Intent(context, AddSubscriptionActivity::class.java)
                        context.startActivity(intent)
                    },
                )
                ActivatedPreference(
                    titleResId = R.string.title_show_subscription_rules,
                    iconResId = R.drawable.baseline_view_list_24,
                    onClick = {
                        val intent = Intent(context, SubscriptionsListActivity::class.java)
                        context.startActivity(intent)
                    },
                )
                ActivatedPreference(
                    titleResId = R.string.title_show_last_results,
                    iconResId = R.drawable.baseline_view_list_24,
                    onClick = {
                        val intent = Intent(context, SubscriptionsCheckResultActivity::class.java)
                        context.startActivity(intent)
                    },
                )
                SwitchPreference(
                    preference = Preference.AutoLoadSubscriptionResults
                )
                val title = stringResource(R.string.title_subscription_download_format)
                // Dropdown entries are the format names of every BookFormat value, and the chosen
                // name is stored as a string.
                val entries = BookFormat.values().map { it.format.name }
                // The not-set text is only displayed when nothing is stored; it is not written to
                // the preference.
                val selectedFormat = Preference.PreferredSubscriptionLoadFormat.get()
                    ?: stringResource(R.string.title_not_set)
                DropdownPreference(
                    list = entries,
                    selectedItemText = selectedFormat,
                    title = title,
                    elementSelected = {
                        Preference.PreferredSubscriptionLoadFormat.set(it)
                    }
                )
                SwitchPreference(
                    preference = Preference.SubscriptionDownloadOnlySelectedFormat
                )
                ActivatedPreference(
                    titleResId = R.string.title_check_subscriptions,
                    subtitle = calculateCheckSubtitle(context, checkWorkInfos.value),
                    onClick = {
                        if (!checkWorkInfos.value.isNullOrEmpty()) {
                            // проверю ранее запущенные запросы, если такие будут в работе - не запущу новый
                            val works = checkWorkInfos.value
                            if(works == null) {
                                Toast.makeText(context, "Проверка уже запущена", Toast.LENGTH_SHORT).show()
                                return@ActivatedPreference
                            }else{
                                // Only a RUNNING entry blocks a new check. ENQUEUED or finished
                                // work falls through and is replaced by the request below.
                                for (work in works) {
                                    if (work.state == WorkInfo.State.RUNNING) {
                                        Toast.makeText(context, "Проверка уже запущена", Toast.LENGTH_SHORT).show()
                                        return@ActivatedPreference
                                    }
                                }
                            }
                        }
                        let {
                            val checkRequest =
                                OneTimeWorkRequest.Builder(CheckSubscriptionsWorker::class.java)
                                    .addTag("check subscriptions")
                                    .build()
                            // REPLACE cancels any unfinished work under this name and enqueues the
                            // new request. This keeps at most one pending manual check.
                            workManager.enqueueUniqueWork(
                                "check subscriptions",
                                ExistingWorkPolicy.REPLACE,
                                checkRequest
                            )
                        }
                    }
                )
                // The subtitle is recalculated on each recomposition, for example when the
                // periodic WorkInfo list changes.
                SwitchPreference(
                    preference = Preference.AutoCheckSubscriptions,
                    subtitle = calculateAutoCheckSubtitle(context, periodicWorkInfos.value)
                )
            }
        }
    )
}

/**
 * Returns null for a null or empty list. Otherwise only the first WorkInfo is used: ENQUEUED shows
 * the time left until the next run, RUNNING shows the in-work text, and every other state shows
 * the not-set text.
 */
fun calculateAutoCheckSubtitle(context: Context, autoCheckTime: List<WorkInfo>?): String? {
    return if (autoCheckTime.isNullOrEmpty()) {
        null
    } else {
        // get first value
        val workerState = autoCheckTime.first()
        when (workerState.state) {
            WorkInfo.State.ENQUEUED -> {
                Log.d("periodical_check", "calculateAutoCheckSubtitle 247: next schedule time is ${workerState.nextScheduleTimeMillis}")
                // The remaining milliseconds become whole seconds. For example, 9,300,000 ms ahead
                // gives 9300 s, that is 2 hours and (9300 / 60) % 60 = 35 minutes.
                val timeUntilUpdateSeconds = (workerState.nextScheduleTimeMillis - System.currentTimeMillis()) / 1000
                val hours = timeUntilUpdateSeconds / 60 / 60
                val minutes = (timeUntilUpdateSeconds / 60) % 60
                // The pattern receives hours first and minutes second, formatted with the device's
                // default locale.
                String.format(Locale.getDefault(), context.getString(R.string.pattern_next_check), hours, minutes)
            }

            WorkInfo.State.RUNNING -> context.getString(R.string.title_in_work)
            else -> context.getString(R.string.title_not_set)
        }
    }
}

/**
 * Maps the state of the first WorkInfo of the one-time check: ENQUEUED to the in-queue text,
 * RUNNING to the in-work text, and finished, blocked or cancelled states to the not-running text.
 * A null or empty list gives null.
 */
fun calculateCheckSubtitle(
    context: Context,
    workerState: List<WorkInfo>?,
): String? {
    return if (workerState.isNullOrEmpty()) {
        null
    } else {
        // get first value
        when (workerState.first().state) {
            WorkInfo.State.ENQUEUED -> context.getString(R.string.title_in_queue)
            WorkInfo.State.RUNNING -> context.getString(R.string.title_in_work)
            else -> context.getString(R.string.title_not_running)
        }
    }
}
