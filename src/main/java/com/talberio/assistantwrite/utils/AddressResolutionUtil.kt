/*
 * Splits an address with one regex of named groups into province, city, county and the remainder.
 * Optional groups that do not match become "". Matching stops at the first empty match, and null
 * input gives an empty list.
 */
package com.talberio.assistantwrite.utils

import java.util.regex.Pattern

object AddressResolutionUtil {
    private val PATTERN = Pattern.compile(
        "(?<province>[^省]+自治区|.*?省|.*?行政区|.*?市)(?<city>[^市]+自治州|.*?地区|.*?行政单位|.+?盟|市辖区|.*?市|.*?县)?(?<county>[^县]+?县|.+?区|.+?市|.+?旗|.+?海域|.+?岛)?(?<town>.*)"
    )

    /** Splits a Chinese address into province, city, county and the rest. */
    @JvmStatic
    fun addressResolution(address: String?): List<Map<String, String>> {
        val list = ArrayList<Map<String, String>>()
        val m = PATTERN.matcher(address ?: return list)
        // The end-greater-than-start check ends the loop when the all-optional tail matches
        // nothing at the end of the input.
        while (m.find() && m.end() > m.start()) {
            list.add(listOf("province", "city", "county", "town").associateWith { m.group(it) ?: "" })
        }
        return list
    }
}
