/*
 * Bundles an email with a password and a separate confirmation string.
 */
package com.evvirel.nebben.ws

data class ChangePass(val email: String,
                 val password: String,
                 val password_confirmation: String)
