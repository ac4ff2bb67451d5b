package com.talbebex.testar.model;

import java.util.ArrayList;

/**
 * The notices of GetNoticeClient.
 */
public class ServerBean {
    public ArrayList<NewsBean> rows;
}
