/*
 * Login progress as singleton objects; only Error carries data, a mutable nullable Throwable that
 * stays null until something sets it.
 */
package net.solmenix.library.model.state

/**
 * Steps of a login to the library (LoginViewModel.state).
 */
sealed class LoginLoadState {
    data object Initial : LoginLoadState()
    data object Loading : LoginLoadState()
    data object Failed : LoginLoadState()
    data object Success : LoginLoadState()
    object Error : LoginLoadState() {
        var error: Throwable? = null
    }
}
