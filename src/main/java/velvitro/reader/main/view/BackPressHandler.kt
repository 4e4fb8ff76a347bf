package velvitro.reader.main.view

/** A screen that handles back itself; true when it did. */
interface BackPressHandler {
    /**
     * Return false to let the caller run its default back handling.
     */
    fun handleBackPressed(): Boolean
}
