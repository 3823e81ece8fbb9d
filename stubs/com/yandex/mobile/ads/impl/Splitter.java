/* Stand-in for the part of the Yandex Mobile Ads SDK that SequenceSplittingIterator extends; only what it needs to compile. */
package com.yandex.mobile.ads.impl;

public class Splitter {
    public static class SplittingIterator {
        final Splitter splitter;
        final CharSequence sequence;

        protected SplittingIterator(Splitter splitter, CharSequence sequence) {
            this.splitter = splitter;
            this.sequence = sequence;
        }
    }
}
