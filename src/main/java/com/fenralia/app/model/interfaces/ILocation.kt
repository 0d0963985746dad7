/*
 * Location callback: a fix on success, onFail otherwise.
 */
package com.fenralia.app.model.interfaces

import com.baidu.location.BDLocation

interface ILocation {
    fun onLocation(location: BDLocation)
    fun onFail()
}
