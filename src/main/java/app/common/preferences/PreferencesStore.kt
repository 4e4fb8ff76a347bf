package app.common.preferences

import velvitro.reader.logIn.model.models.PatronSession

/** The signed-in patron as stored on the device. */
interface PreferencesStore {
    val userName: String
    val patronId: String
    /**
     * Nullable, so callers must handle the case where no session is stored.
     */
    val patronSession: PatronSession?
}
