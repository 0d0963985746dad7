/*
 * One share target in the grid, holding only its visible label.
 */
package com.fenralia.app.share.model

class ShareGridItem(@JvmField var label: String)
