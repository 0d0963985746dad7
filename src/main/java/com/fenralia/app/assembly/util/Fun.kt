/*
 * Small shared helpers for toasts, for turning a JSON array string into a typed list, and for
 * loading an image URL into an ImageView with Glide.
 */
package com.fenralia.app.assembly.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonParser

fun toast(context: Context, msg: String) = Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()

/**
 * Both toast functions compile to the same static signature on the JVM, so this one needs its own
 * JVM name.
 */
@JvmName("toastExt")
fun Context.toast(msg: String) = toast(this, msg)

fun toastCenterV2(context: Context, msg: String) =
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()

fun <T> jsonToArrayList(json: String?, clazz: Class<T>): ArrayList<T> {
    val list = ArrayList<T>()
    if (json.isNullOrEmpty()) return list
    val gson = Gson()
    // Each element is converted with the element class, which avoids the erased generic type of a
    // whole-list conversion; JSON that is not an array throws from asJsonArray.
    JsonParser.parseString(json).asJsonArray.forEach { list.add(gson.fromJson(it, clazz)) }
    return list
}

fun ImageView.load(url: String?, placeholder: Drawable? = null) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(this)
}
