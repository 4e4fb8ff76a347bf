package velvitro.reader.domain

import android.view.View

/** Visibility of each More menu item, as View.VISIBLE or View.GONE. */
data class MenuItemsVisibility(
    val historyVisibility: Int = View.VISIBLE,
    val visualizationVisibility: Int = View.VISIBLE,
    val bookclubVisibility: Int = View.VISIBLE,
    val statisticsVisibility: Int = View.VISIBLE,
    val helpVisibility: Int = View.VISIBLE,
    val settingsVisibility: Int = View.VISIBLE,
    val purchaseSuggestionVisibility: Int = View.VISIBLE,
    val introductionVisibility: Int = View.VISIBLE,
    val holdVisibility: Int = View.VISIBLE,
    val onBoardingVisibility: Int = View.VISIBLE,
    val challengesVisibility: Int = View.VISIBLE,
    val gamificationVisibility: Int = View.VISIBLE,
    val supportVisibility: Int = View.VISIBLE,
    val recommendVisibility: Int = View.VISIBLE,
)
