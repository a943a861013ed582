// Stand-in for the Facebook SDK's LoginManager (sign-in is not rebuilt here): logs in the local account
// that the system property nebben.signin.email names, or cancels when it is unset.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>) {
        // Answers at once, with no login screen, and ignores the permissions.
        val email = System.getProperty("nebben.signin.email")
        if (email.isNullOrBlank()) callback?.onCancel()
        else callback?.onSuccess(LoginResult(AccessToken("fb-" + email.hashCode().toUInt(), email)))
    }

    companion object {
        private val instance = LoginManager()
        fun getInstance() = instance
    }
}
