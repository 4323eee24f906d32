/*
 * These are the stages of loading bridges. Only Error carries data, which is a message.
 */
package net.solmenix.library.model.connection

sealed class BridgesLoadState {
    data object Initial : BridgesLoadState()
    data object Loading : BridgesLoadState()
    class Error(val message: String): BridgesLoadState()
    data object Success : BridgesLoadState()
}
