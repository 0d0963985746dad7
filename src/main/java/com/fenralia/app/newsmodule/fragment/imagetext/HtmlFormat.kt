/*
 * Sets every img tag in the HTML to width 100% and height auto, then replaces each margin-top:
 * 15px with 5px in the output.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import org.jsoup.Jsoup

object HtmlFormat {


    fun getNewContent(htmltext: String): String {
        val doc = Jsoup.parse(htmltext)
        val elements = doc.getElementsByTag("img")
        for (element in elements) {
            element.attr("width", "100%").attr("height", "auto")
        }
        return doc.toString().replace("margin-top: 15px","margin-top: 5px")
    }

}
