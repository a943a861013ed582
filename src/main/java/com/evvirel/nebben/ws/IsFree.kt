/*
 * Wraps a single is_free boolean flag in one data class.
 */
package com.evvirel.nebben.ws

data class IsFree(val is_free: Boolean)
