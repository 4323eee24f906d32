/*
 * Renders the body of the select dropdown as four menu items: all, none, not downloaded and
 * invert. Each item passes its key string to the select callback and then closes the menu. The
 * constructor supplies the callback and the menu's expanded state, and all four items share them.
 * Each item keeps its click handler in the composer's remembered slot and reuses it on later
 * recompositions. The handler is rebuilt only when the callback instance changes or when no value
 * is stored yet.
 */
package net.solmenix.library.ui.view;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Serves as the content of a column-scoped menu. The int argument is the bit set that is tested
 * against the composer before anything is drawn.
 */
final class SelectMenuContent implements Function3<ColumnScope, Composer, Integer, Unit> {
    /**
     * Receives one of the keys all, none, not_downloaded or invert. Its identity decides when the
     * cached click handlers are rebuilt.
     */
    private final Function1<? super String, Unit> setSelect;
    /**
     * Holds the menu's open flag. Every item click sets it to false.
     */
    private final MutableState<Boolean> selectMenuExpanded;

    SelectMenuContent(Function1<? super String, Unit> setSelect, MutableState<Boolean> selectMenuExpanded) {
        this.setSelect = setSelect;
        this.selectMenuExpanded = selectMenuExpanded;
    }

    /**
     * This boxed entry point is required by Function3. It unboxes the argument, delegates to the
     * primitive overload and returns Unit.
     */
    @Override
    public Unit invoke(ColumnScope columnScope, Composer composer, Integer i) {
        invoke(columnScope, composer, i.intValue());
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void invoke(ColumnScope columnScope, Composer composer, int i) {
        // skip recomposition when nothing changed and the composer allows skipping
        if ((i & 0x51) != 16 || !composer.getSkipping()) {
            // Trace events bracket the body only while a trace is active. The end call at the
            // bottom must stay paired with this start.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        677816686,
                        i,
                        -1,
                        "net.solmenix.library.ui.view.DownloadMultipleBottomAppBar.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DownloadMultipleBottomAppBar.kt:138)"
                );
            }
            // Each item takes its label from a getter on DownloadMultipleBottomAppBarKt, so the
            // text is defined outside this class.
            Function2<Composer, Integer, Unit> lambda2 = DownloadMultipleBottomAppBarKt.getSelectAllLabel();
            // Each item's handler lives in its own replaceable group with a distinct key, so the
            // composer keeps the four cached lambdas apart. Every start call needs its matching
            // end call.
            composer.startReplaceableGroup(-1112406316);
            boolean changedInstance = composer.changedInstance(setSelect);
            Function1<? super String, Unit> currentAction = setSelect;
            MutableState<Boolean> menuExpanded = selectMenuExpanded;
            // On first composition this returns the Empty marker; afterwards it returns the
            // handler stored earlier.
            Object hasCapturedValue = composer.rememberedValue();
            // Example: on first composition the slot is Empty, so a lambda is built and stored. On
            // a later pass with the same setSelect, changedInstance is false and the stored lambda
            // is reused. If a new callback is passed, the lambda is rebuilt, so a replaced
            // callback is never invoked.
            if (changedInstance || hasCapturedValue == Composer.Companion.getEmpty()) {
                hasCapturedValue = (Function0<Unit>) () -> {
                    // The selection is applied first and the menu is then collapsed, so one click
                    // both acts and closes.
                    currentAction.invoke("all");
                    menuExpanded.setValue(false);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(hasCapturedValue);
            }
            Function0<Unit> onClick = (Function0<Unit>) hasCapturedValue;
            composer.endReplaceableGroup();
            // Only the label and the click handler are supplied; the other arguments are left null
            // or false.
            AndroidMenu_androidKt.DropdownMenuItem(lambda2, onClick, null, null, null, false, null, null, null,
                    composer, 6, 508);
            // The none item repeats the same remember pattern in its own group.
            Function2<Composer, Integer, Unit> lambda3 = DownloadMultipleBottomAppBarKt.getSelectNoneLabel();
            composer.startReplaceableGroup(-1112405632);
            boolean changedInstance2 = composer.changedInstance(setSelect);
            Function1<? super String, Unit> currentAction2 = setSelect;
            MutableState<Boolean> menuExpanded2 = selectMenuExpanded;
            Object hasCapturedValue2 = composer.rememberedValue();
            if (changedInstance2 || hasCapturedValue2 == Composer.Companion.getEmpty()) {
                hasCapturedValue2 = (Function0<Unit>) () -> {
                    currentAction2.invoke("none");
                    menuExpanded2.setValue(false);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(hasCapturedValue2);
            }
            Function0<Unit> onClick2 = (Function0<Unit>) hasCapturedValue2;
            composer.endReplaceableGroup();
            AndroidMenu_androidKt.DropdownMenuItem(lambda3, onClick2, null, null, null, false, null, null, null,
                    composer, 6, 508);
            // This item follows the same pattern and passes the key not_downloaded.
            Function2<Composer, Integer, Unit> lambda4 = DownloadMultipleBottomAppBarKt.getSelectNotDownloadedLabel();
            composer.startReplaceableGroup(-1112404937);
            boolean changedInstance3 = composer.changedInstance(setSelect);
            Function1<? super String, Unit> currentAction3 = setSelect;
            MutableState<Boolean> menuExpanded3 = selectMenuExpanded;
            Object hasCapturedValue3 = composer.rememberedValue();
            if (changedInstance3 || hasCapturedValue3 == Composer.Companion.getEmpty()) {
                hasCapturedValue3 = (Function0<Unit>) () -> {
                    currentAction3.invoke("not_downloaded");
                    menuExpanded3.setValue(false);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(hasCapturedValue3);
            }
            Function0<Unit> onClick3 = (Function0<Unit>) hasCapturedValue3;
            composer.endReplaceableGroup();
            AndroidMenu_androidKt.DropdownMenuItem(lambda4, onClick3, null, null, null, false, null, null, null,
                    composer, 6, 508);
            // Like the others, the invert item closes the menu after passing its key.
            Function2<Composer, Integer, Unit> lambda5 = DownloadMultipleBottomAppBarKt.getSelectInvertLabel();
            composer.startReplaceableGroup(-1112404240);
            boolean changedInstance4 = composer.changedInstance(setSelect);
            Function1<? super String, Unit> currentAction4 = setSelect;
            MutableState<Boolean> menuExpanded4 = selectMenuExpanded;
            Object hasCapturedValue4 = composer.rememberedValue();
            if (changedInstance4 || hasCapturedValue4 == Composer.Companion.getEmpty()) {
                hasCapturedValue4 = (Function0<Unit>) () -> {
                    currentAction4.invoke("invert");
                    menuExpanded4.setValue(false);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(hasCapturedValue4);
            }
            Function0<Unit> onClick4 = (Function0<Unit>) hasCapturedValue4;
            composer.endReplaceableGroup();
            AndroidMenu_androidKt.DropdownMenuItem(lambda5, onClick4, null, null, null, false, null, null, null,
                    composer, 6, 508);
            // Closes the trace section opened above, but only while tracing is still active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // When nothing changed, this skips the group and keeps the items and handlers emitted
            // earlier.
            composer.skipToGroupEnd();
        }
    }
}
