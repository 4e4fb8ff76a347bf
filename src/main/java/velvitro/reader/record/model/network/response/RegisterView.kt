package velvitro.reader.record.model.network.response

/** Where a record is opened from, as the server's view register names it. */
class RegisterView(private val origin: String) {
    /**
     * Returned exactly as given, with no normalising.
     */
    fun origin(): String = origin
}
