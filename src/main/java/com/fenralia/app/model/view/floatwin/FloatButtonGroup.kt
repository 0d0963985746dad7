/*
 * True only when data has a float_window object with a non-empty url; null data or a missing part
 * gives false.
 */
package com.fenralia.app.model.view.floatwin

import org.json.JSONObject

object FloatButtonGroup {
    @JvmStatic
    fun haveFloatField(data: JSONObject?): Boolean = data?.optJSONObject("float_window")?.optString("url").isNullOrEmpty().not()
}
