package com.evvirel.nebben.ws

import android.content.Context

import com.evvirel.nebben.utilities.PreferencesHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Este callback revisa el resultado de la llamada a refrescar el token y guarda los datos del usuario recibidos
 */
class RefreshMainTokenCallback(private val listener: BasicListener, private val context: Context) : Callback<UserResponse> {
    override fun onFailure(call: Call<UserResponse>, t: Throwable) {
        listener.onError("")
    }

    override fun onResponse(call: Call<UserResponse>, response: Response<UserResponse>) {
        // A 2xx response without a body is also treated as an error.
        response.body()?.let{
            // The stored email is read back and saved again so saveUserData keeps it alongside the
            // new user data.
            val email = PreferencesHelper(context).userEmail
            PreferencesHelper(context).saveUserData(email, it)

            listener.onOk()
        }?:run {
            listener.onError("")
        }
    }

}
