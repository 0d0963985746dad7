/*
 * A plain ListView subclass; JvmOverloads provides the context-and-attributes constructor that XML
 * inflation calls.
 */
package com.fenralia.app.appfactory.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

open class MyListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs)
