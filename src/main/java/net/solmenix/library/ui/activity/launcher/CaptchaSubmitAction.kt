/*
 * Handles a captcha submission by hiding the official bridges dialog and then asking the view
 * model to check the text and token. The check receives a CaptchaFailedAction built on the same
 * two states.
 */
package net.solmenix.library.ui.activity.launcher

import androidx.compose.runtime.MutableState

import net.solmenix.library.model.view_model.LauncherViewModel

class CaptchaSubmitAction(
    private val viewModel: LauncherViewModel,
    private val officialBridgesDialogShow : MutableState<Boolean>,
    private val haveCaptchaError : MutableState<Boolean>
) : ((String, String) -> Unit) {
    override fun invoke(captchaText: String, captchaCallbackToken: String) {
        // The dialog is hidden before the check starts, so a failure callback run by checkCaptcha
        // can set it back to true and reopen it.
        officialBridgesDialogShow.value = false
        viewModel.checkCaptcha(
            captchaText,
            captchaCallbackToken, CaptchaFailedAction(haveCaptchaError, officialBridgesDialogShow)

        )
    }
}
