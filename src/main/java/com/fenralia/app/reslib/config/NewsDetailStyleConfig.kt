/*
 * Holder for one optional string set, which is null unless a caller supplies it.
 */
package com.fenralia.app.reslib.config

class NewsDetailStyleConfig(var linkedHashSet: Set<String>? = null)
