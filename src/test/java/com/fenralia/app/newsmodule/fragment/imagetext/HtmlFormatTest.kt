/*
 * Checks HtmlFormat.getNewContent on a small fragment: every img must come out with width 100% and
 * height auto, whatever size it was given, and a margin-top of 15px must be rewritten to 5px.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HtmlFormatTest {
    @Test
    fun imagesFillWidthAndMarginIsRewritten() {
        val html = "<p style=\"margin-top: 15px\">a</p><img src=\"a.png\" width=\"300\"><img src=\"b.png\" height=\"20\">"
        val out = HtmlFormat.getNewContent(html)
        val imgs = Jsoup.parse(out).getElementsByTag("img")
        assertEquals(2, imgs.size)
        imgs.forEach {
            assertEquals("100%", it.attr("width"))
            assertEquals("auto", it.attr("height"))
        }
        // The margin is checked as plain text on the output, so the new value must appear
        // verbatim.
        assertTrue(out.contains("margin-top: 5px"))
        assertFalse(out.contains("margin-top: 15px"))
    }
}
