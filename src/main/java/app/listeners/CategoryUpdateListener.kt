/*
 * Declares one callback, onCategoryUpdated, taking no arguments.
 */
package app.listeners

interface CategoryUpdateListener {
    fun onCategoryUpdated()
}
