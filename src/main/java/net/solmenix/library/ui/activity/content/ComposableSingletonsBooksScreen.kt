/*
 * Holds twelve composable lambdas for the books screen in one object, each field assigned from a
 * top-level value with the matching number, so every caller reads the same instance. Seven take no
 * receiver, two need a LazyItemScope and three need a RowScope.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Composable lambdas reused by the books screen, created once instead of on every recomposition.
internal object ComposableSingletonsBooksScreen {
    internal val lambda1: @Composable (() -> Unit) = booksScreenLambda1

    internal val lambda2: @Composable (() -> Unit) = booksScreenLambda2

    internal val lambda3: @Composable (() -> Unit) = booksScreenLambda3

    internal val lambda4: @Composable (() -> Unit) = booksScreenLambda4

    internal val lambda5: @Composable (() -> Unit) = booksScreenLambda5

    internal val lambda6: @Composable (() -> Unit) = booksScreenLambda6

    internal val lambda7: @Composable (() -> Unit) = booksScreenLambda7

    /**
     * These two need a LazyItemScope receiver, so they can only be invoked from inside a lazy list
     * item's content.
     */
    internal val lambda8: @Composable LazyItemScope.() -> Unit = booksScreenLambda8

    internal val lambda9: @Composable LazyItemScope.() -> Unit = booksScreenLambda9

    /**
     * These three need a RowScope receiver, so they fit row-content slots.
     */
    internal val lambda10: @Composable RowScope.() -> Unit = booksScreenLambda10

    internal val lambda11: @Composable RowScope.() -> Unit = booksScreenLambda11

    internal val lambda12: @Composable RowScope.() -> Unit = booksScreenLambda12
}
