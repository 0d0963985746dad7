/*
 * Process-wide static flags, all true at start, which any code may change at run time.
 */
package com.fenralia.app.reslib.enums;

public class GlobalSwitch {
    public static boolean allowShowSource = true;
    public static boolean allowShowPublishDate = true;
    public static boolean allowShowHitCount = true;
    public static boolean allowShowComment = true;
    public static boolean allowShowInteractionCount = true;
}
