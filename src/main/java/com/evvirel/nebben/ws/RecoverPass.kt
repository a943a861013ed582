/*
 * Request body carrying the email address for a password reset call.
 */
package com.evvirel.nebben.ws

data class RecoverPass(val email:String)
