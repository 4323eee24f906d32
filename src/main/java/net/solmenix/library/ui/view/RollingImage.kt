/*
 * Spins a drawable image continuously in place: a remembered angle is advanced by a coroutine
 * started once on first composition, and each change recomposes the image with that rotation
 * applied through its graphics layer.
 */
package net.solmenix.library.ui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import net.solmenix.library.R

@Composable
fun RollingImage(modifier: Modifier = Modifier, imageResId: Int) {
    // Kept across recompositions, so the angle keeps accumulating instead of resetting to zero.
    var rotation by remember { mutableFloatStateOf(0f) }

    // Rotate by 5 degrees roughly every frame
    LaunchedEffect(Unit) {
        // Runs until the composable leaves composition, which cancels the effect's coroutine.
        while (true) {
            delay(16)
            // At 5 degrees per 16 ms step, a full turn takes 72 steps, about 1.15 s plus
            // scheduling delay.
            rotation += 5f
        }
    }
    Box(Modifier.size(24.dp)) {
        Image(
            painter = painterResource(id = imageResId),
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer(rotationZ = rotation)
                .width(24.dp)
        )
    }
}

@Preview
@Composable
fun RollingImagePreview() {
    RollingImage(imageResId = R.drawable.animated_tor_icon)
}
