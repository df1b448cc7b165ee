package com.chad.library.adapter.base.loadmore;

/**
 * Stand-in for the BRVAH 2.x library's SimpleLoadMoreView (not served by Maven Central): only the
 * members this app calls.
 */
public final class SimpleLoadMoreView extends LoadMoreView {
}
