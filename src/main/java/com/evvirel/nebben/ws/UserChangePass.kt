package com.evvirel.nebben.ws

/**
 * Objeto para modificar el password del usuario
 *
 * @property user objeto con los campos correspondientes para modificar password del usuario
 */
data class UserChangePass(
    val user: ChangePass
)
