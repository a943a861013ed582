package com.evvirel.nebben.ws

/**
 * Objeto para registrar un usuario
 *
 * @property user objeto con los campos necesarios para registrar un usuario
 */
data class UserRegisterBody(
    val user : RegisterBody
)
