/*
 * Holds catalog states as a stack behind the Queue interface. Add and offer append to the end of
 * an ArrayList, and poll, remove, element and peek all work on that last entry, so the newest
 * state comes out first. After adding A and then B, poll returns B, then A. The bulk and
 * membership methods pass straight through to the list.
 */
package net.solmenix.library.model.view_model

import java.util.Queue

import net.solmenix.library.model.catalog_page.CurrentCatalogState

class CatalogHistory : Queue<CurrentCatalogState> {
    private val list = ArrayList<CurrentCatalogState>()

    override val size: Int
        get() = list.size

    override fun contains(element: CurrentCatalogState): Boolean {
        return list.contains(element)
    }

    override fun remove(element: CurrentCatalogState): Boolean {
        return list.remove(element)
    }

    override fun containsAll(elements: Collection<CurrentCatalogState>): Boolean {
        return list.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return list.isEmpty()
    }

    override fun add(element: CurrentCatalogState): Boolean {
        return list.add(element)
    }

    override fun addAll(elements: Collection<CurrentCatalogState>): Boolean {
        return list.addAll(elements)
    }

    override fun clear() {
        list.clear()
    }

    override fun iterator(): MutableIterator<CurrentCatalogState> {
        return list.iterator()
    }

    /**
     * Removes and returns the newest state. On an empty history, removeAt(-1) throws
     * IndexOutOfBoundsException, so callers must check isEmpty first.
     */
    override fun poll(): CurrentCatalogState {
        return list.removeAt(list.size -1)
    }

    override fun remove(): CurrentCatalogState {
        return list.removeAt(list.size -1)
    }

    override fun removeAll(elements: Collection<CurrentCatalogState>): Boolean {
        return list.removeAll(elements.toSet())
    }

    override fun retainAll(elements: Collection<CurrentCatalogState>): Boolean {
        return list.retainAll(elements.toSet())
    }

    /**
     * Returns the newest state without removing it; like peek, it needs a non-empty history.
     */
    override fun element(): CurrentCatalogState {
        return list[list.size - 1]
    }

    override fun offer(e: CurrentCatalogState): Boolean {
        return list.add(e)
    }

    override fun peek(): CurrentCatalogState {
        return list[list.size - 1]
    }

}
