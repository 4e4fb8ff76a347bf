/*
 * Holds one learning-experiences name, required since it has no default.
 */
package velvitro.reader.domain

data class ClientConfiguration(val learningExperiencesName: String)
