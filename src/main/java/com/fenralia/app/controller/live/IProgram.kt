/*
 * A program entry exposing its display name and start time, both nullable.
 */
package com.fenralia.app.controller.live

interface IProgram {
    fun getProgramName(): String?
    fun getStartTime(): String?
}
