/*
 * A name and a tip, both set once by the constructor.
 */
package com.talbebex.testar.model;

public class XGameBean {
    public String name;
    public String tip;

    public XGameBean(String name, String tip) {
        this.name = name;
        this.tip = tip;
    }
}
