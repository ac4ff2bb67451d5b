/*
 * Holds one public string field, re, and has no behaviour of its own.
 */
package com.talbebex.testar.model;

public class EventHomeRe {
    public String re;
}
