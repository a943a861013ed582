/*
 * Adds a quantity of a variant through a blocking add_item call and reports the outcome to the
 * listener on the main dispatcher. A network IOException ends the task early with the no-internet
 * message. Otherwise the body and the status code decide between onOk and onError.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.R
import com.evvirel.nebben.db.BasicListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException

fun CoroutineScope.addItemTask(context: Context, variantId: Int, quantity: Int, listener: BasicListener) {

    val nwi = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java)

    val call = nwi.add_item(variantId, quantity)

    // execute() blocks the calling thread, so this scope must run off the main thread; the return
    // stops a second callback from being launched.
    val response = try { call.execute() } catch (e: IOException) {
        launch(Dispatchers.Main) { listener.onError(context.getString(R.string.error_nointernet)) }
        return
    }
    val userResponse = response.body()

    launch(Dispatchers.Main) {
        when (userResponse != null) {
            // Only status 200 reaches onOk; any other code, such as 201 or 404, goes to onError
            // even when a body is present.
            true -> when(response.code() == 200){
                        true -> when (response.isSuccessful) {
                            true -> listener.onOk()
                            false -> listener.onError("")
                        }
                    false -> listener.onError("")
            }
            // A missing body is reported as a connectivity problem
            false -> listener.onError(context.getString(R.string.error_nointernet))
        }
    }
}
