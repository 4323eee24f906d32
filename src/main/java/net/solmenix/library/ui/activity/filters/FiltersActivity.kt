/*
 * Activity that sets no content and only inherits ComponentActivity behaviour.
 */
package net.solmenix.library.ui.activity.filters

import androidx.activity.ComponentActivity

class FiltersActivity : ComponentActivity() {}
