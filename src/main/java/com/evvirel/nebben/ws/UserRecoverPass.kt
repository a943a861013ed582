package com.evvirel.nebben.ws

/**
 * Objeto para recuperar el password del usuario
 *
 * @property user objeto con el campo correspondiente para recuperar password del usuario
 */
data class UserRecoverPass(
    val user: RecoverPass
)
