/*
 * Holds a single generated resource id constant for the RecyclerView library's style attribute.
 */
package androidx.recyclerview;

public final class R$attr {
    public static final int recyclerViewStyle = 2130837782;
}
