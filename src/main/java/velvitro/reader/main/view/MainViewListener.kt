package velvitro.reader.main.view

/** What the More screen asks of the activity that hosts it. */
interface MainViewListener {
    /**
     * MainActivity clears the subtitle here and shows the settings string when the section is
     * hidden.
     */
    fun onMoreSectionShown()

    fun onMoreSectionHidden()

    fun openUserProfile()
}
