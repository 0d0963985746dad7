/*
 * Marks the component type: isComponent is true only for the COMPONENT value.
 */
package com.fenralia.app.model.news.kt

object TypeX {
    const val COMPONENT = 100861
    @JvmStatic fun isComponent(type: Int) = type == COMPONENT
}
