/*
 * Groups a page number, request and promise strings, and an optional active item id.
 */
package net.solmenix.library.model.selection

data class CatalogRequest(val pageNumber: Int, val request: String, val promise: String, val activeItemId: Int? = null)
