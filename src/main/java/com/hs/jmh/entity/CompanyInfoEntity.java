package com.hs.jmh.entity;

/**
 * Answer of the company choose endpoint; the app reads none of its fields.
 */
public class CompanyInfoEntity {
}
