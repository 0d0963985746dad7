/*
 * Permission outcome: already held, granted now, or refused.
 */
package com.fenralia.app.model.interfaces

interface IPermissionsAgree {
    fun onAgree()
    fun onRefuse()
    fun hasPermissions()
}
