// Stand-in for AndroidAutoSize's CancelAdapt (not served by Maven Central).
package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CancelAdapt (not served by Maven Central): only the members this
 * app calls. An empty marker; AutoSize itself is not used.
 */
public interface CancelAdapt {
}
