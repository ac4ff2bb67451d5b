/*
 * One notice row of ServerBean.rows, holding its title and addtime strings.
 */
package com.talbebex.testar.model;

public class NewsBean {
    public String title;
    public String addtime;
}
