package net.solmenix.library.ui.view.catalog

/**
 * Action that does nothing
 */
internal val NoOpAction: () -> Unit = {}
