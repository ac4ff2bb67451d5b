package com.talbebex.testar.model;

/**
 * A banner picture (a resource) and the id that selects its action.
 */
public class GetImageBean {
    public int RES;
    public String ID;

    public GetImageBean(int RES, String ID) {
        this.RES = RES;
        this.ID = ID;
    }
}
