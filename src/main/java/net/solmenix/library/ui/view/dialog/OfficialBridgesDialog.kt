package net.solmenix.library.ui.view.dialog

import android.util.Log

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction

import coil.compose.AsyncImage

import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.catalog_page.OfficialTorBridgesImageLoader
import net.solmenix.library.ui.theme.LocalCustomColorsPalette
import net.solmenix.library.ui.view.TransparentButton

@Composable
fun OfficialBridgesDialog(
    haveCaptchaError: Boolean,
    ownBridgesRequested: () -> Unit,
    skipRequested: () -> Unit,
    captchaTextSet: (String, String) -> Unit
) {
    var captchaText = remember {
        mutableStateOf("")
    }
    var captchaCallbackToken = remember {
        mutableStateOf("")
    }
    var captchaError by rememberSaveable { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = {
            // Do nothing
        }, confirmButton = {
            Column(modifier = Modifier.fillMaxWidth()) {
                TransparentButton(
                    text = stringResource(R.string.title_confirm_captcha),
                    enabled = captchaText.value.length == 7,
                    onClick = {
                        captchaTextSet(captchaText.value, captchaCallbackToken.value)
                    }
                )
                TransparentButton(
                    text = stringResource(R.string.title_own_bridges),
                    onClick = {
                        ownBridgesRequested()
                    }
                )
                TransparentButton(
                    text = stringResource(R.string.title_skip_check),
                    onClick = {
                        skipRequested()
                    }
                )
            }
        }, title = {
            Text(text = stringResource(R.string.title_tor_bridges_captcha))
        }, text = {
            if (captchaError.isEmpty()) {
                // Show captcha or error
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                ) {
                    AsyncImage(
                        model = null,
                        contentDescription = stringResource(R.string.title_tor_bridges_captcha),
                        imageLoader = OfficialTorBridgesImageLoader(
                            App.appInstance.applicationContext!!,
                            {captchaCallBack->
                                captchaCallbackToken.value = captchaCallBack
                            },
                            {
                                Log.d("tor_bridges", "OfficialBridgesDialog 92: error captcha " + it.message)
                                captchaError = "Ошибка капчи: ${it.message}"
                            }
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .scale(1.5f)
                    )
                    Text(text = captchaError, color = LocalCustomColorsPalette.current.bookColor)
                    OutlinedTextField(
                        value = captchaText.value,
                        onValueChange = {
                            captchaText.value = it
                        },
                        label = {
                            Text(text = stringResource(R.string.title_tor_bridges_captcha))
                        },
                        placeholder = {
                            Text(text = stringResource(R.string.title_confirm_captcha))
                        },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                captchaTextSet(captchaText.value, captchaCallbackToken.value)
                            }
                        ),
                        maxLines = 1
                    )
                    Text(text = stringResource(R.string.test_connection_captcha))
                }
            } else {
                Text(text = stringResource(R.string.title_captcha_unavailable))
            }
        }
    )
}
