/* Stand-in for the part of the Yandex Mobile Ads SDK that SequenceSplittingIterator extends; only what it needs to compile. */
package com.yandex.mobile.ads.impl;

public interface Delimiter {
}
