package com.talbebex.testar.model;

/**
 * The user of the last refresh, shared between screens.
 */
public class global {
    public static User u;
}
