package com.evvirel.nebben.ws

/**
 * Peticion para la web service. Contiene el mac y la informacion del objeto pedido
 *
 * @property mac mac de la nebben
 * @property shisha informacion de sesion para modificar
 */
data class UpdateNameRequest(
    val mac : String,
    val shisha : UpdateName
)
