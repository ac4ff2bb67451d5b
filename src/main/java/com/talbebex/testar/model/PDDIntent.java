package com.talbebex.testar.model;

import java.io.Serializable;

/**
 * The goods a PDDMain page opens on.
 */
public class PDDIntent implements Serializable {
    public String goods_id;
    public String searchid;
}
