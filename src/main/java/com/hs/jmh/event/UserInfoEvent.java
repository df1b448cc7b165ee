/*
 * Empty marker type with no state, so receivers must fetch any details elsewhere.
 */
package com.hs.jmh.event;

public class UserInfoEvent {
}
