/*
 * Bundles the add-bookmark step into a no-argument function: it reads the current link, title and
 * optional category from the state holders, passes them to the view model, shows a short toast,
 * then goes back.
 */
package net.solmenix.library.ui.activity.bookmark

import android.widget.Toast
import androidx.compose.runtime.MutableState
import net.solmenix.library.App
import net.solmenix.library.R
import net.solmenix.library.model.view_model.AddBookmarkViewModel

class AddBookmarkAction(
    private val viewModel: AddBookmarkViewModel,
    private val handleGoBack: () -> Unit,
    private val linkText: MutableState<String>,
    private val titleText: MutableState<String>,
    private val categoryName: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.addBookmark(
            linkText.value, titleText.value,
            categoryName.value
        )
        Toast.makeText(
            App.appInstance.applicationContext,
            App.appInstance.applicationContext.getString(R.string.title_bookmark_added),
            Toast.LENGTH_SHORT
        ).show()
        // This runs only after addBookmark returns and the toast is shown.
        handleGoBack.invoke()
    }
}
