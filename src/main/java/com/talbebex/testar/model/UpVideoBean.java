package com.talbebex.testar.model;

/**
 * A saved local item: a picture and a video, by path.
 */
public class UpVideoBean {
    public String picpath;
    public String videopath;

    public UpVideoBean(String picpath, String videopath) {
        this.picpath = picpath;
        this.videopath = videopath;
    }
}
