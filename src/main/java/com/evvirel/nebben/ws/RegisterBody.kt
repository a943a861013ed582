/*
 * Groups the eight registration fields, all required non-null strings, into one immutable value
 * with generated equality.
 */
package com.evvirel.nebben.ws

data class RegisterBody(
        val first_name: String,
        val last_name: String,
        val fiscal_name: String,
        val cif: String,
        val user_type: String,
        val email: String,
        val password: String,
        val password_confirmation: String)
