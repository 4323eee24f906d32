/*
 * Shows a sideways-scrolling row of quick-action icon buttons that slides up into place and slides
 * down when hidden. Visibility sits in saveable state, so it outlives configuration changes, and
 * the caller's modifier styles the inner row rather than the animated wrapper.
 */
package net.solmenix.library.ui.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

/**
 * Horizontally scrollable row of quick actions that slides in and out vertically.
 */
@Composable
fun QuickActionsToolbar(
    scrollBehavior: NestedScrollConnection,
    modifier: Modifier = Modifier,
) {
    // Starts as true, so the first composition shows the row in place without running the enter
    // slide.
    val isVisible by rememberSaveable { mutableStateOf(true) }

    // Offsets of twice the content height move it fully out of view: a 56px tall row enters from
    // 112px below its resting place and leaves to that same point.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInVertically(initialOffsetY = { it * 2 }),
        exit = slideOutVertically(targetOffsetY = { it * 2 })
    ) {
        Row(
            modifier = modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(onClick = {}) {
                Icon(
                    imageVector = Icons.Filled.Menu,
                    contentDescription = "Меню"
                )
            }
        }
    }
}
