package net.solmenix.library.ui.view

import androidx.compose.runtime.Composable
import net.solmenix.library.model.selection.BookComment

/**
 * Singleton lambda instance showing [BookCommentView] with sample data.
 */
private val `lambda-1` =
	@Composable {
		// Positional arguments; their order must follow BookComment's constructor parameters.
		BookCommentView(
			BookComment("Комментарий", "Автор", "Ссылка на автора", "Дата")
		)
	}
