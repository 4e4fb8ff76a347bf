/*
 * Three purchase states; declaration order fixes their ordinal values.
 */
package velvitro.reader.domain

enum class PurchaseStatus {
    REFUSED, BOUGHT, WAITING
}
