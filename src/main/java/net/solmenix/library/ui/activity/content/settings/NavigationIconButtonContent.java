/*
 * Composable content lambda, written as a class, that draws a back-arrow IconButton which pops the
 * navigation back stack when clicked. Compose calls invoke with the current Composer and a changed
 * bitmask. The body either emits the button or skips its group. Trace calls bracket the emission
 * only while a composition trace is active.
 */
package net.solmenix.library.ui.activity.content.settings;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import net.solmenix.library.model.navigation.NavigationState;

final class NavigationIconButtonContent implements Function2<Composer, Integer, Unit> {
    private final NavigationState navigationState;

    NavigationIconButtonContent(NavigationState navigationState) {
        this.navigationState = navigationState;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // The group is skipped only when the changed bits under mask 0xb equal 2 and the composer
        // reports it may skip; otherwise the button is emitted again.
        if ((changed & 0xb) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2073202542, changed, -1,
                        "net.solmenix.library.ui.activity.content.settings.SettingsDownloadsScreen.<anonymous>.<anonymous> (SettingsDownloadsScreen.kt:182)");
            }
            IconButtonKt.IconButton(
                    () -> {
                        // Does the same as NavigateBack: it pops the back stack directly from the
                        // held NavigationState.
                        navigationState.getNavHostController().popBackStack();
                        return Unit.INSTANCE;
                    },
                    null,
                    false,
                    null,
                    null,
                    null,
                    SettingsDownloadsScreenKt.getBackArrowIcon(),
                    composer,
                    1572864,
                    62
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previously emitted button in place without re-running this body.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
