/*
 * Shortens counts: 12345 becomes "1.2万", while 9999 stays "9999".
 */
package com.fenralia.app.util

object StringUtils {
    @JvmStatic
    fun count2Format(count: Long): String = if (count >= 10000) String.format("%.1f万", count / 10000.0) else count.toString()
}
