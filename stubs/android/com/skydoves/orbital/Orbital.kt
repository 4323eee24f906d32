// STAND-IN for com.skydoves:orbital (not served by the registries reached here): the members the
// project's catalog cards call, written from their callers. Orbital is a Box whose content runs in
// an OrbitalScope; movable content keeps its state where it is placed; animateBounds applies the
// target modifier and animates the size changes with the given spec.
package com.skydoves.orbital

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

/** the scope of an Orbital's content (a BoxScope) */
interface OrbitalScope : BoxScope

private class OrbitalScopeImpl(boxScope: BoxScope) : OrbitalScope, BoxScope by boxScope

@Composable
fun Orbital(
    modifier: Modifier = Modifier,
    content: @Composable OrbitalScope.() -> Unit
) {
    // A plain Box without lookahead, so in this stub only size changes animate; Orbital lays its
    // content out in a lookahead scope and also animates moves.
    Box(modifier = modifier) {
        val scope = remember(this) { OrbitalScopeImpl(this) }
        scope.content()
    }
}

/** content that keeps its remembered state when it moves to another place of the Orbital */
@Composable
fun OrbitalScope.rememberMovableContentOf(content: @Composable () -> Unit): @Composable () -> Unit {
    return remember { movableContentOf(content) }
}

/** applies [modifier] (the bounds to reach) and animates the size changes with [sizeAnimationSpec] */
fun Modifier.animateBounds(
    modifier: Modifier,
    sizeAnimationSpec: FiniteAnimationSpec<IntSize> = spring(),
): Modifier = this.then(modifier).animateContentSize(sizeAnimationSpec)
