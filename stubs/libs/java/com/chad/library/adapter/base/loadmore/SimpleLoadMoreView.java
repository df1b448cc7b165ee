// Stand-in for the BRVAH 2.x library (not served by Maven Central).
package com.chad.library.adapter.base.loadmore;

/**
 * Stand-in for the BRVAH 2.x library's SimpleLoadMoreView (not served by Maven Central): only the
 * members this app calls.
 */
public final class SimpleLoadMoreView extends LoadMoreView {
}
