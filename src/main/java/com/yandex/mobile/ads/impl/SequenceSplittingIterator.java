/*
 * Extends the splitter's iterator over a character sequence and also holds the delimiter it was
 * given.
 */
package com.yandex.mobile.ads.impl;

final class SequenceSplittingIterator extends Splitter.SplittingIterator {
    final Delimiter delimiter;

    public SequenceSplittingIterator(Delimiter delimiter, Splitter splitter, CharSequence sequence) {
        // The parent stores the splitter and the sequence; this class adds only the delimiter
        // field.
        super(splitter, sequence);
        this.delimiter = delimiter;
    }
}
