/*
 * A list row holder that binds one item of type T, using catalog navigation.
 */
package com.dralania.model

import com.fenralia.app.reslib.interfaces.ICatalogNav

interface IPoliticsItemHolder<T> {
    fun updateData(data: T, navigate: ICatalogNav)
}
