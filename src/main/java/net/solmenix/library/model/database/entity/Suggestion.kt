/*
 * Contract for items that expose a single string value.
 */
package net.solmenix.library.model.database.entity

interface Suggestion {
    val value: String
}
