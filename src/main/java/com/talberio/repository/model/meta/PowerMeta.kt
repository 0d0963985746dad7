package com.talberio.repository.model.meta

import com.talberio.repository.model.JsonCreator
import com.talberio.repository.model.JsonParcelable

/** What the user may do in the material library, and which catalog it lists. */
data class PowerMeta(val canEdit: Boolean, val canDelete: Boolean, val catalogId: String) : JsonParcelable() {
    companion object CREATOR : JsonCreator<PowerMeta>(PowerMeta::class.java)
}
