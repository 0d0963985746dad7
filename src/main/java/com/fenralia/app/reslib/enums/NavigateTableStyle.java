/*
 * Plain field holder for navigation tab styling, with a separate Show setting, each a type and a
 * colour, for selected and unselected tabs.
 */
package com.fenralia.app.reslib.enums;

public class NavigateTableStyle {
    public int three_navigate_type;
    public String background_color;
    public int navigate_show_spacing;
    public Show navigate_show_unselected;
    public Show navigate_show_selected;

    public static class Show {
        public int type;
        public String color;
    }
}
