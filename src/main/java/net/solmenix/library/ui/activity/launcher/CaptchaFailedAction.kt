/*
 * Marks a captcha failure: it sets both shared states to true, which raises the error flag and
 * reopens the official bridges dialog.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

class CaptchaFailedAction(
    private val haveCaptchaError: MutableState<Boolean>,
    private val officialBridgesDialogShow: MutableState<Boolean>
) : (() -> Unit) {
    override fun invoke() {
        haveCaptchaError.value = true
        officialBridgesDialogShow.value = true
    }

}
