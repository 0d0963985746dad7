/*
 * Receives a live channel's program list, look-back start and look-back outcome.
 */
package com.fenralia.app.controller.live

interface IProgramList {
    fun setProgramList(programs: MutableList<IProgram>)
    fun setProgramComponentLookBack(startFormat: String?)
    fun onLookBackResult(success: Boolean)
}
