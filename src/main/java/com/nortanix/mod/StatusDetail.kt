package com.nortanix.mod

/**
 * A points task's progress: how many times it was done today and how many count.
 */
class StatusDetail(val complete_rules: Int, val limit_count: Int)
