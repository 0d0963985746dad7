/*
 * A WebView that installs a plain WebViewClient, so pages opened from links load in this view and
 * not in an external browser.
 */
package com.fenralia.app.model.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

class WebBrowser @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        webViewClient = WebViewClient()
    }
}
