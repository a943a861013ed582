/*
 * Wraps a listener around a social-login response. When onOk runs, status "ok" saves response.data
 * under mail and forwards onOk. Any other status forwards the server message instead, or an empty
 * string.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.utilities.PreferencesHelper

internal class UserLoginSocialListener(
    private val context: Context,
    private val mail: String,
    private val listener: BasicListener,
    private val response: UserSocialResponse
) : BasicListener {
    override fun onOk() {
        // Unlike the password login, a null status here counts as a failure.
        if (response.status != "ok") {
            listener.onError(response.msg?.message ?: "")
        } else {
            val helper = PreferencesHelper(context)
            helper.saveUserData(mail, response.data)
            listener.onOk()
        }
    }

    /**
     * The incoming msg is discarded in favour of the unknown-error string.
     */
    override fun onError(msg: String) {
        listener.onError(context.getString(R.string.error_unknown))
    }
}
