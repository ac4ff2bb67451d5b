package com.talbebex.testar.util;

/**
 * Posted on EventBus when a bottom-bar tab is selected.
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
