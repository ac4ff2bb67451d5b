/*
 * One entry of PDDBeiBean's url_list, holding a single url string.
 */
package com.talbebex.testar.model;

public class PDDBeiBeanTwo {
    public String url;
}
