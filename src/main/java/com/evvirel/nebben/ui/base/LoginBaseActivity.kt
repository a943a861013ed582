/*
 * Signs the user in with Facebook or Google, then logs into the app's own backend with the email
 * and token that provider returns. For Facebook, onCreate registers a callback; a successful login
 * triggers a Graph "me" request whose reply supplies the email. For Google, startGoogleLogin
 * launches the sign-in screen, and its result comes back through onActivityResult into
 * handleSignInResult. Both paths end in loginSocial, which calls NebbenWS.userLoginSocial. On
 * success it opens SplashActivity and closes this screen; on failure it shows an error dialog.
 * callbackManager must be created in onCreate before any result reaches onActivityResult.
 */
package com.evvirel.nebben.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.transition.ChangeBounds
import android.widget.Toast
import com.evvirel.nebben.R
import com.evvirel.nebben.ui.activities.SplashActivity
import com.evvirel.nebben.utilities.customDialog
import com.evvirel.nebben.utilities.logD
import com.evvirel.nebben.ws.BasicListener
import com.evvirel.nebben.ws.NebbenWS
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import org.json.JSONObject

open class LoginBaseActivity : TransparentBarActivity() {


    /**
     * Marks the Google sign-in result in onActivityResult; every other request code is handed to
     * the Facebook callbackManager.
     */
    private val RC_SIGN_IN = 99

    companion object {
        fun newInstance(context: Context): Intent {
            return Intent(context, LoginBaseActivity::class.java)
        }
    }

    private val TAG = "LOGINACT"

    /**
     * Assigned in setFBClicksAndCallbacks from onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callbackManager: CallbackManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.sharedElementEnterTransition = ChangeBounds().apply {
            duration = 1000
        }
        setFBClicksAndCallbacks()
    }

    fun setFBClicksAndCallbacks() {
        //Init facebookSDK
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    logD(javaClass.name, result.toString())
                    // A null result skips the profile request, so loginSocial is not called.
                    result?.let { result ->
                        val request = GraphRequest.newMeRequest(
                            result.accessToken
                        ) { profileObject, response ->
                            logD("LoginActivity", response.toString())
                            // A profile without an email still proceeds: getValueFor returns ""
                            // and the backend receives an empty mail.
                            val email = getValueFor(profileObject, "email")
                            // Sends the Facebook access token string as the social token, tagged
                            // with platform "fb".
                            loginSocial(email, result.accessToken.token, "fb")
                        }

                        val parameters = Bundle()
                        // Several fields are requested, but only "email" is read in the callback
                        // above.
                        parameters.putString("fields", "id,name,email,gender,birthday")
                        request.parameters = parameters
                        // Runs off the calling thread; loginSocial runs only when the Graph
                        // callback fires.
                        request.executeAsync()
                    }
                }

                override fun onCancel() {
                    logD(TAG, "Cancel")
                    Toast.makeText(this@LoginBaseActivity, "Login with FB cancelled", Toast.LENGTH_SHORT).show()
                    showLoading(false)
                }

                override fun onError(error: FacebookException?) {
                    logD(TAG, "ERROR" + error?.localizedMessage)
                    Toast.makeText(this@LoginBaseActivity, "Login with FB error", Toast.LENGTH_SHORT).show()
                    showLoading(false)
                }
            })


    }

    fun getValueFor(json: JSONObject, requestValue: String): String {
        // Returns "" for a missing key instead of throwing, e.g. {"id":"1"} with "email" gives "".
        return if (json.has(requestValue)) json.getString(requestValue) else ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            // Lets the Facebook SDK match the result to the callback registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // Throws ApiException when sign-in failed or was cancelled; this is handled by the
            // catch below.
            val account = completedTask.getResult(ApiException::class.java)
            // Uses the Google account id as the social token with platform "go"; a null id skips
            // login.
            account?.let { googleAccount ->
                googleAccount.id?.let { token ->
                    loginSocial(googleAccount.email ?: "", token, "go")
                }
            }
        } catch (e: ApiException) {

            logD(TAG, "signInResult:failed code=" + e.statusCode)
            Toast.makeText(this, "signInResult:failed code=" + e.statusCode, Toast.LENGTH_SHORT).show()
        }
    }


    private fun loginSocial(mail: String, socialToken: String, platform: String) {
        // Both backend callbacks below hide the loading indicator again.
        showLoading(true)

        NebbenWS.userLoginSocial(this, mail, socialToken, platform, object : BasicListener {
            override fun onOk() {
                showLoading(false)
                SplashActivity.open(this@LoginBaseActivity)
                // Finishing removes the login screen, so Back from the splash does not return
                // here.
                finish()
            }

            override fun onError(msg: String) {
                showLoading(false)
                // An empty backend message falls back to the generic error string.
                customDialog(this@LoginBaseActivity, getString(R.string.error), if (!TextUtils.isEmpty(msg)) msg else getString(R.string.error), null, false)
            }
        })
    }


    fun startGoogleLogin(){
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build()

        // Build a GoogleSignInClient with the options specified by gso.
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        // An account already signed in logs in immediately, yet the sign-in intent below is still
        // launched.
        account?.let { googleAccount ->
            googleAccount.id?.let { token ->
                loginSocial(googleAccount.email ?: "", token, "go")
            }
        }

        val signInIntent = mGoogleSignInClient.signInIntent
        // The result returns through onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }


}
