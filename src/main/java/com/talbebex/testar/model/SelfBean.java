package com.talbebex.testar.model;

/**
 * A product of GetShopProductIndex; online "1" is shown.
 */
public class SelfBean {
    public String PID;
    public String PName;
    public String logo;
    public String online;
}
