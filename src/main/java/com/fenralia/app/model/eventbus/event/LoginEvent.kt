/*
 * EventBus payload announcing login state; false means logged out.
 */
package com.fenralia.app.model.eventbus.event

class LoginEvent(@JvmField val isLogin: Boolean)
