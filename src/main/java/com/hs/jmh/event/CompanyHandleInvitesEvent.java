/*
 * Empty marker type with no fields; receivers can only tell events apart by this class.
 */
package com.hs.jmh.event;

public class CompanyHandleInvitesEvent {
}
