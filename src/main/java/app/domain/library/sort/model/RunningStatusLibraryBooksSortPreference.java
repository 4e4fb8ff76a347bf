/*
 * Sort preference for library books with one option, SP_READ, whose integer code is 0.
 */
package app.domain.library.sort.model;

public enum RunningStatusLibraryBooksSortPreference {
    SP_READ(0);

    private final int value;

    RunningStatusLibraryBooksSortPreference(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
