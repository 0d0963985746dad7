/*
 * Declares a single no-argument callback; what it refreshes is up to each implementer.
 */
package com.utils

interface IToRefresh {
    fun toRefresh()
}
