// Stand-in for the BRVAH 2.x library (not served by Maven Central).
package com.chad.library.adapter.base.loadmore;

/**
 * Stand-in for the BRVAH 2.x library's LoadMoreView (not served by Maven Central): only the
 * members this app calls. This replacement draws no footer row, so it has no members.
 */
public abstract class LoadMoreView {
}
