/*
 * Supplies three RowScope composable lambdas, each drawing a single Text with a localized string
 * resource. The RowScope receiver lets them be passed straight into row-content slots.
 */
package net.solmenix.library.ui.activity.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.solmenix.library.R

// Button labels of the queue screen, created once instead of on every recomposition.
internal object ComposableSingletonsQueueScreen {
    /**
     * stringResource is resolved when the lambda composes, so the label follows the current
     * configuration's locale.
     */
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.title_stop_download))
    }

    internal val lambda2: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.title_launch_download))
    }

    internal val lambda3: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.title_drop_queue))
    }
}
