/*
 * Empty marker type: it holds no data and only its class carries meaning.
 */
package com.hs.jmh.event;

public class CompanyInfoEvent {
}
