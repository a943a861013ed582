/*
 * Holds two flags, mandatory_update and optional_upgrade, each false unless set at construction.
 */
package com.evvirel.nebben.ws

data class CheckShishaFwData(val mandatory_update: Boolean = false,
                             val optional_upgrade: Boolean = false)
