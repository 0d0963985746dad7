/*
 * Carries one score result's values as read-only constructor properties.
 */
package com.nortanix.mod

/**
 * Only name, icon and detail may be null.
 */
class ScoreMod(val action:Int, val score:Int, val status:Int, val name:String?, val icon:String?, val detail:ArrayList<String>?,val status_detail:StatusDetail,val todayIntegralTotal:Int)
