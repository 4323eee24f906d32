/*
 * Lists the settings sub-screens as singletons, each wrapping its matching Screen so the route and
 * title come from there. values() collects all seven objects through Kotlin reflection. A new
 * sub-screen is picked up only when it is declared as an object subclass.
 */
package net.solmenix.library.model.navigation

sealed class SettingsScreen(
     val screen: Screen
){
    data object Downloads : SettingsScreen(Screen.SettingsDownload)
    data object Catalog : SettingsScreen(Screen.SettingsCatalog)
    data object View : SettingsScreen(Screen.SettingsView)
    data object Subscribe : SettingsScreen(Screen.SettingsSubscribe)
    data object Filter : SettingsScreen(Screen.SettingsFilter)
    data object Reserve : SettingsScreen(Screen.SettingsReserve)
    data object Connection : SettingsScreen(Screen.SettingsConnection)

    companion object {
        // All settings screens, collected from the sealed subclasses' object instances
        fun values() = SettingsScreen::class.sealedSubclasses.map { it.objectInstance as SettingsScreen }
    }
}
