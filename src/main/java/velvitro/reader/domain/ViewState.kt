package velvitro.reader.domain

/** Visibility of each part of the user's views, as View.VISIBLE or View.GONE. */
data class ViewState(
    val contentVisibility: Int,
    val userAccountButtonVisibility: Int,
    val verifiedUserVisibility: Int,
    val textLeftVisibility: Int,
    val noActiveUsersVisibility: Int,
    val emptyHistoryVisibility: Int,
    val reservationVisibility: Int,
    val profileLayoutVisibility: Int,
    val userDetailsVisibility: Int,
    val emptyHistoryListVisibility: Int,
    val layoutDetailLibraryVisibility: Int,
    val emptyHistoryAccessVisibility: Int,
    val hoursPerDayVisibility: Int,
    val trialVisibility: Int,
    val viewBar: ViewBar,
    val transparencyVisibility: Int,
    val downloadButtonVisibility: Int,
)
