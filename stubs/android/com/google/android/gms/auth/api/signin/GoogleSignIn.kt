// Stand-in for Google sign-in (a sign-in service, not rebuilt here): the members LoginBaseActivity calls.
// The signed-in account is the local one that the system property nebben.signin.email names; with it
// unset there is no account and the sign-in result fails as cancelled.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GoogleSignInAccount(val id: String?, val email: String?)

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        fun requestEmail() = this
        fun requestId() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient(context: Context) {
    val signInIntent: Intent = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.packageName)
}

object GoogleSignIn {
    private var signedIn: GoogleSignInAccount? = null

    private fun localAccount(): GoogleSignInAccount? =
        System.getProperty("nebben.signin.email")?.takeIf { it.isNotBlank() }
            ?.let { GoogleSignInAccount("go-" + it.hashCode().toUInt(), it) }

    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity)

    /**
     * Returns only what getSignedInAccountFromIntent stored in this process, whereas Google's
     * reads the persisted sign-in.
     */
    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? = signedIn

    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        signedIn = localAccount()
        return signedIn?.let { Tasks.forResult(it) }
            ?: Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
    }
}
