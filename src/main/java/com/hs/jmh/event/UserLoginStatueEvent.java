/*
 * Marker class with no fields; only its type carries any meaning to a receiver.
 */
package com.hs.jmh.event;

public class UserLoginStatueEvent {
}
