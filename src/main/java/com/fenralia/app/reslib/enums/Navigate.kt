package com.fenralia.app.reslib.enums

import java.io.Serializable

class Navigate(var is_home: Int = 0, var three_navigate: NavigateTableStyle? = null) : Serializable
