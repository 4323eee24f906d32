/*
 * Implements Function0, so it can be passed as any () -> Unit callback.
 */
package net.solmenix.library.ui.view.catalog

/**
 * Does nothing.
 */
internal class NoOpLambda : Function0<Unit> {
  override fun invoke() {}
}
