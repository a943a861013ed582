package com.evvirel.nebben.ws

/**
 * Respuesta a la peticion de modificacion del nombre de la shisha
 *
 * @property status estado de la peticion
 * @property data informacion de error en caso que la peticion haya fallado
 */
data class UpdateShishaResponse(
    val status: String,
    val data : String?
)
