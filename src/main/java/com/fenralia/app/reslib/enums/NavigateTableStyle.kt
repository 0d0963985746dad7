package com.fenralia.app.reslib.enums

import java.io.Serializable

class NavigateTableStyle : Serializable {
    var three_navigate_type = 0
    var background_color: String? = null
    var navigate_show_spacing = 0
    var navigate_show_unselected: Show? = null
    var navigate_show_selected: Show? = null

    class Show(var type: Int = 0, var color: String? = null) : Serializable
}
