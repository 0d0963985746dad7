/*
 * Async result callback: success carries typed, nullable data; fault carries any error object.
 */
package com.fenralia.app.model.interfaces

interface DataInvokeCallBack<T> {
    fun success(data: T?)
    fun fault(data: Any?)
}
