/*
 * Fieldless marker class; only its type tells a receiver which event arrived.
 */
package com.hs.jmh.event;

public class PaymentStatusEvent {
}
