/*
 * Holds generated styleable tables. Each int array lists the attribute resource ids of one
 * styleable group, in the order that a TypedArray obtained with that array returns its values. The
 * RecyclerView_* constants are positions into the RecyclerView array, so code reads an attribute
 * with a call like typedArray.getInt(RecyclerView_spanCount, ...).
 */
package androidx.recyclerview;

public final class R$styleable {
    /**
     * The index constants are blank finals assigned in the static initializer below. Unlike finals
     * initialized with literals, they are not compile-time constants. Each one must stay within 0
     * to 11, the bounds of the twelve-entry RecyclerView array.
     */
    public static final int RecyclerView_android_clipToPadding;
    public static final int RecyclerView_android_descendantFocusability;
    public static final int RecyclerView_android_orientation;
    public static final int RecyclerView_fastScrollEnabled;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable;
    public static final int RecyclerView_layoutManager;
    public static final int RecyclerView_reverseLayout;
    public static final int RecyclerView_spanCount;
    public static final int RecyclerView_stackFromEnd;
    public static final int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130837543, 2130837680};
    public static final int[] FontFamily = {2130837652, 2130837653, 2130837654, 2130837655, 2130837656, 2130837657, 2130837658};
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837650, 2130837659, 2130837660, 2130837661, 2130837888};
    public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = {16843173, 16844052};
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130837644, 2130837645, 2130837646, 2130837647, 2130837648, 2130837683, 2130837783, 2130837797, 2130837803};

    static {
        // Each value is a position in the RecyclerView array: orientation 0 picks the first entry
        // and stackFromEnd 11 picks the last. No two constants share a position.
        RecyclerView_android_clipToPadding = 1;
        RecyclerView_android_descendantFocusability = 2;
        RecyclerView_android_orientation = 0;
        RecyclerView_fastScrollEnabled = 3;
        RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        RecyclerView_fastScrollVerticalThumbDrawable = 6;
        RecyclerView_fastScrollVerticalTrackDrawable = 7;
        RecyclerView_layoutManager = 8;
        RecyclerView_reverseLayout = 9;
        RecyclerView_spanCount = 10;
        RecyclerView_stackFromEnd = 11;
    }
}
