/*
 * Holds a status string with shisha configurations; the configurations may be null.
 */
package com.evvirel.nebben.ws

data class ShishaConfigurationsResponse(
    val status: String,
    val data: ShishaConfigurations?
)
