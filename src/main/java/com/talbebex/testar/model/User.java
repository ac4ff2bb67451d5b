package com.talbebex.testar.model;

/**
 * Account figures from RefreshLZD2. When HYH is -1 the login is no longer accepted and loginCode
 * carries the server's message.
 */
public class User {
    public int UID;
    public int HYH;
    public String loginCode;
    public double CanUseMoney;
    public int hyd7d;
    public String PHYH;
    public String sfz;
}
