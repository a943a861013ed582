// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the members LoginBaseActivity
// and WelcomeActivity call. Sign-in succeeds for the local account that the system property
// nebben.signin.email names, and is cancelled when it is unset.
package com.facebook

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject

class FacebookException(message: String?) : RuntimeException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T?)
    fun onCancel()
    fun onError(error: FacebookException?)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = object : CallbackManager {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
        }
    }
}

class AccessToken(val token: String, val email: String)

class GraphResponse(val jsonObject: JSONObject) {
    override fun toString() = jsonObject.toString()
}

class GraphRequest private constructor(private val accessToken: AccessToken, private val callback: GraphJSONObjectCallback) {
    var parameters: Bundle = Bundle()

    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject, response: GraphResponse)
    }

    /** Answers the "me" request with the signed-in account's e-mail. */
    fun executeAsync() {
        // Answers at once on the calling thread, whereas the Facebook SDK runs the request
        // asynchronously.
        val me = JSONObject().put("email", accessToken.email)
        callback.onCompleted(me, GraphResponse(me))
    }

    companion object {
        fun newMeRequest(accessToken: AccessToken, callback: GraphJSONObjectCallback) = GraphRequest(accessToken, callback)
    }
}
