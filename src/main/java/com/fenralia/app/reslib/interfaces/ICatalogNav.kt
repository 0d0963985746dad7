/*
 * A read-only pair of values that an implementer must expose, one typed Int and one untyped.
 */
package com.fenralia.app.reslib.interfaces

interface ICatalogNav {
    val politics_type: Int
    val politics_identification: Any?
}
