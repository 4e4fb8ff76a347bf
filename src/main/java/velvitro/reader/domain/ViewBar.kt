/*
 * Pair of visibility values for a bar and its progress, both required.
 */
package velvitro.reader.domain

data class ViewBar(val barVisibility: Int, val progressVisibility: Int)
