/*
 * Holds generated resource id constants for the three fast-scroll dimension resources used by
 * RecyclerView.
 */
package androidx.recyclerview;

public final class R$dimen {
    public static final int fastscroll_default_thickness = 2131034264;
    public static final int fastscroll_margin = 2131034265;
    public static final int fastscroll_minimum_range = 2131034266;
}
