/*
 * Plain field holder with an int flag and a nested NavigateTableStyle.
 */
package com.fenralia.app.reslib.enums;

public class Navigate {
    public int is_home;
    public NavigateTableStyle three_navigate;
}
