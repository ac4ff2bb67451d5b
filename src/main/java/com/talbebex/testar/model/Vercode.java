package com.talbebex.testar.model;

/**
 * The current version from GetVer; bx 0 is an optional update, 1 a forced one.
 */
public class Vercode {
    public String ver;
    public int bx;
    public String content;
    public String url;
}
