/*
 * Holds one int constant; as a compile-time constant, it is inlined where used.
 */
package app.ids;

public final class LayoutIds {
    public static final int layoutMainId = 2131493227;
}
