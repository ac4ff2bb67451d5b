package com.talbebex.testar.model;

/**
 * A new-user task row (GetNewTask): reward je in unit dw, flag "0" open or "1" done.
 */
public class NewTask {
    public String je;
    public String dw;
    public String remark;
    public String flag;
    public String lx;
}
