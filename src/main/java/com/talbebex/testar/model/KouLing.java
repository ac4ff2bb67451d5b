package com.talbebex.testar.model;

/**
 * The item a clipboard code stands for (GetKL).
 */
public class KouLing {
    public String pid;
    public String pic;
    public String goods;
    public String type;
}
