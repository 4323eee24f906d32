/*
 * Callback object with the shape an activity-result launcher expects, taking one ActivityResult
 * per call.
 */
package net.solmenix.library.ui.view.catalog

import androidx.activity.result.ActivityResult

object DownloadBookResultHandler : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        result.resultCode
    }

}
