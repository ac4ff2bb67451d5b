package com.talbebex.testar.model;

/**
 * A daily task row (GetDayTask3): progress gold of MaxGold, dispatched by lx.
 */
public class MainRecordBean {
    public String remark;
    public int gold;
    public int MaxGold;
    public String lx;
}
