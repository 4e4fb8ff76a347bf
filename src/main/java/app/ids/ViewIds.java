/*
 * Holds two int constants, compile-time values inlined into the code reading them.
 */
package app.ids;

public final class ViewIds {
    public static final int primaryId = 2131297096;
    public static final int secondaryId = 2131297424;
}
