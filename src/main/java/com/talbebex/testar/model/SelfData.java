/*
 * Wraps the rows list of SelfBean products so that Gson can parse it.
 */
package com.talbebex.testar.model;

import java.util.List;

public class SelfData {
    public List<SelfBean> rows;
}
