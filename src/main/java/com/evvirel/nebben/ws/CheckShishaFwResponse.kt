/*
 * Pairs a status string with CheckShishaFwData, which may be null, so readers must handle its
 * absence.
 */
package com.evvirel.nebben.ws

data class CheckShishaFwResponse(val status: String,
                                 val data: CheckShishaFwData?)
