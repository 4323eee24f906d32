package net.solmenix.library.model.view_model

import androidx.lifecycle.ViewModel

/**
 * Open for subclassing. The only property has no backing field.
 */
open class SettingsViewModel : ViewModel() {

    // Значение не сохраняется, геттер всегда возвращает "test"
    var stringValue: String
        get() = "test"
        set(value){

        }
}
