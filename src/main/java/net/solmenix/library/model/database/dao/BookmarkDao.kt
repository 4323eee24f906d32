/*
 * Room access to bookmarks and their categories, with two default methods built on the generated
 * queries. addCategory scans the existing names before inserting, and deleteCategory removes a
 * category's bookmarks before the category itself. A bookmark whose category_id is NULL has no
 * category and is reached through getBookmarksWithoutCategory.
 */
package net.solmenix.library.model.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import net.solmenix.library.model.database.entity.Bookmark
import net.solmenix.library.model.database.entity.BookmarkCategory

@Dao
interface BookmarkDao {
    @Query("SELECT * FROM BookmarkCategory")
    fun getBookmarkCategories(): List<BookmarkCategory>

    /**
     * Passing null returns no rows, because category_id LIKE NULL is never true in SQL;
     * getBookmarksWithoutCategory covers those rows.
     */
    @Query("SELECT * FROM Bookmark WHERE category_id LIKE :categoryId")
    fun getBookmarksByCategory(categoryId: Int?): List<Bookmark>

    /**
     * Room returns the new row id of the inserted category.
     */
    @Insert
    fun insertBookmarkCategory(category: BookmarkCategory): Long

    @Insert
    fun insertBookmark(bookmark: Bookmark): Long

    @Update
    fun updateBookmarkCategory(category: BookmarkCategory)

    @Update
    fun updateBookmark(bookmark: Bookmark)

    @Delete
    fun deleteBookmarkCategory(category: BookmarkCategory)

    @Delete
    fun deleteBookmark(bookmark: Bookmark)

    /**
     * LIKE ignores ASCII case, so 'Fiction' finds 'fiction'. This differs from the exact == check
     * in addCategory.
     */
    @Query("SELECT * FROM BookmarkCategory WHERE name LIKE :categoryName")
    fun getBookmarkCategoryByName(categoryName: String): BookmarkCategory?

    fun addCategory(bookmarkCategory: BookmarkCategory) {
        // Empty names are skipped, but a name made only of spaces passes this check.
        if (bookmarkCategory.name.length > 0) {
            // verify that category not registered
            val categories = getBookmarkCategories()
            for (category in categories) {
                // The comparison is exact and case-sensitive: with 'Fiction' stored, adding
                // 'fiction' still inserts a second row.
                if (category.name == bookmarkCategory.name) {
                    return
                }
            }
            insertBookmarkCategory(bookmarkCategory)
        }
    }

    @Query("DELETE FROM Bookmark WHERE category_id = :categoryId")
    fun deleteBookmarksByCategory(categoryId: Int)

    fun deleteCategory(bookmarkCategory: BookmarkCategory) {
        // remove all bookmarks from category
        val id: Int = bookmarkCategory.id!!
        // The bookmarks are removed first, so no bookmark is left pointing at the removed category
        // id.
        deleteBookmarksByCategory(id)
        deleteBookmarkCategory(
            bookmarkCategory
        )
    }

    @Query("SELECT * FROM BookmarkCategory")
    fun getCategories(): Array<BookmarkCategory>

    /**
     * favorite is the INTEGER column added by MIGRATION_4_5. LIKE '1' matches a stored 1, so rows
     * left at the default 0 are excluded.
     */
    @Query("SELECT * FROM Bookmark WHERE favorite LIKE '1'")
    fun getFavorites(): LiveData<List<Bookmark>?>

    /**
     * LIKE ignores ASCII case and treats % or _ in the link as wildcards.
     */
    @Query("SELECT * FROM Bookmark WHERE url LIKE :link")
    fun getBookmarkByLink(link: String): Bookmark?

    @Query("SELECT * FROM Bookmark WHERE category_id ISNULL")
    fun getBookmarksWithoutCategory(): List<Bookmark>

    @Query("SELECT * FROM Bookmark")
    fun getBookmarks(): List<Bookmark>

    @Query("DELETE FROM Bookmark")
    fun dropBookmarks()

    @Query("DELETE FROM BookmarkCategory")
    fun dropCategories()

    /**
     * Exact, case-sensitive match, unlike getBookmarkByLink. EXISTS yields 1 or 0, which Room maps
     * to true or false.
     */
    @Query("SELECT EXISTS(SELECT * FROM Bookmark WHERE url = :link)")
    fun linkRegistered(link: String): Boolean
}
