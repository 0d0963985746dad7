/*
 * Plain holder for one program's id, name, start and end times and URL.
 */
package com.fenralia.app.model.news

class ProgramListItem(var id: String? = null, var name: String? = null, var startTime: String? = null, var endTime: String? = null, var url: String? = null)
