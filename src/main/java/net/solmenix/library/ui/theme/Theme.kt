/*
 * Builds the app theme by picking a Material 3 colour scheme from the dark flag. It then derives a
 * CustomColorsPalette from colour resources and from that scheme, and publishes both to everything
 * composed inside LibraryTheme. Screens read the extra colours through
 * LocalCustomColorsPalette.current. They get real values only when composed under LibraryTheme;
 * outside it they see the default palette, where every colour is Color.Unspecified.
 */
package net.solmenix.library.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import net.solmenix.library.R

/**
 * Colours the app adds to the material scheme: one per catalogue item kind and the card backgrounds.
 */
data class CustomColorsPalette(
    val authorColor: Color = Color.Unspecified,
    val bookColor: Color = Color.Unspecified,
    val genreColor: Color = Color.Unspecified,
    val sequenceColor: Color = Color.Unspecified,
    val translatorColor: Color = Color.Unspecified,
    val cardBackgroundColor: Color = Color.Unspecified,
    val selectedCardBackgroundColor: Color = Color.Unspecified,
    val isLightTheme: Boolean = true,
)

/**
 * A static local does not track which composables read it. Providing a different palette
 * recomposes the whole provided subtree, which suits a value that changes only with the theme.
 */
val LocalCustomColorsPalette = staticCompositionLocalOf { CustomColorsPalette() }

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF9ECAFF),
    secondary = Color(0xFFBBC7DB),
    tertiary = Color(0xFFD6BEE4),
)

private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF0061A4),
    secondary = Color(0xFF535F70),
    tertiary = Color(0xFF6B5778),
)

@Composable
fun LibraryTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The card background colours below come from the chosen scheme, so they follow the dark flag.
    // The item-kind colours come from colorResource, which resolves them against the current
    // configuration.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val palette = CustomColorsPalette(
        authorColor = colorResource(R.color.author_color),
        bookColor = colorResource(R.color.book_color),
        genreColor = colorResource(R.color.genre_color),
        sequenceColor = colorResource(R.color.sequence_color),
        translatorColor = colorResource(R.color.translator_color),
        cardBackgroundColor = colorScheme.surfaceVariant,
        selectedCardBackgroundColor = colorScheme.primaryContainer,
        isLightTheme = !darkTheme,
    )
    // The palette is provided around MaterialTheme, so content sees both the extra colours and the
    // Material scheme.
    CompositionLocalProvider(LocalCustomColorsPalette provides palette) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content
        )
    }
}
