package com.evvirel.nebben.ws

import android.content.Context

import com.evvirel.nebben.R
import com.evvirel.nebben.db.CheckShishaFwListener
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.db.ShopAccesoriesListener
import com.evvirel.nebben.db.models.ShopAccessory

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NebbenWS {
    companion object {
        fun checkFwVersion(context: Context, mac:String, listener: CheckShishaFwListener)
        {
            CoroutineScope(Dispatchers.IO).launch {
                // execute() is a blocking call, which is why it runs inside the IO dispatcher
                // rather than on the caller's thread.
                val call = NebbenWS.getRetrofit(context).create(NebbenWsInterface::class.java).checkFwVersion(mac).execute()
                val response = call.body() as CheckShishaFwResponse?
                // Listener callbacks are delivered on the main thread
                launch(Dispatchers.Main){
                    // Every failure path (null body, non-200 code, missing data) reports the same
                    // no-internet message, so the listener cannot tell a server error from a lost
                    // connection.
                    if(response != null && call.code() == 200 && call.isSuccessful &&  response.data != null) {
                        listener.onOk(response.data.mandatory_update,response.data.optional_upgrade)
                    } else{
                        listener.onError(context.getString(R.string.error_nointernet))
                    }
                }
            }
        }
    }

    /**
     * Decision chain: if the wrapped check reports true the shisha is accepted at once; otherwise
     * it is linked only when isFree reports true, and a false from isFree is passed on as
     * onOk(false), not as an error.
     */
    private class CheckShishaListener(private val listener: BooleanListener, val context: Context, val mac:String, val name: String) :BooleanListener{
        override fun onOk(value: Boolean) {
            if(value){
                listener.onOk(true)
            } else {
                isFree(context,mac, object :BooleanListener{
                    override fun onOk(value: Boolean) {
                        if(value){
                            link_shisha(context,mac,name, object : BooleanListener {
                                override fun onOk(value: Boolean) {
                                    if(value){
                                        listener.onOk(true)
                                    } else {
                                        listener.onError("Error linking shisha - 0x00A1")
                                    }
                                }

                                override fun onError(error: String) {
                                    // Any failure from link_shisha is reported as a missing shisha
                                    // and the original error text is dropped.
                                    listener.onError("Shisha doesn't exist - 0x00A1")
                                }

                            })
                        } else {
                            listener.onOk(false)
                        }
                    }

                    override fun onError(error: String) {
                        listener.onError("Shisha doesn't exist - 0x00A1")
                    }

                })
            }
        }

        override fun onError(error: String) {
            listener.onError("Error linking - 0x00A1")
        }

    }

    /**
     * The body is typed Any, so it is serialised back to JSON and parsed again as
     * AccessoryResponse; a body that does not match that shape throws and falls through to the
     * local database.
     */
    private class AccesoriesCallback(private val context: Context, private val listener: AccesoriesResponseListener):Callback<Any>{
        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            if(response.body() != null){
                try {
                    val resp = Gson().fromJson(Gson().toJson(response.body()), AccessoryResponse::class.java)
                    checkStatus (context, response.code(),object : BasicListener{
                        override fun onOk() {
                            // Fresh accessories are stored before the listener is called, so the
                            // listener fires only after the save finishes.
                            NebbenDB.saveAccesories(context, resp.data.accessories.toMutableList(), object : FinishListener{
                                override fun onFinish() {
                                    listener.onOk(resp.data.accessories)
                                }
                            })
                        }

                        override fun onError(msg: String) {
                            // Every failure path, including a bad status, ends in the cached
                            // database copy instead of an error.
                            getAccesoriesFromDb(context,listener)
                        }
                    })
                } catch (e:Exception){
                    getAccesoriesFromDb(context,listener)
                }
            } else {
                getAccesoriesFromDb(context,listener)
            }
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            getAccesoriesFromDb(context,listener)
        }

    }

    /**
     * Passes database results through unchanged; any database error becomes the generic
     * unknown-error string.
     */
    private class AccesoriesDbListener(private val listener: AccesoriesResponseListener , private val context: Context): ShopAccesoriesListener {
        override fun onOk(shopshishas: MutableList<ShopAccessory>) {
            listener.onOk(shopshishas)
        }

        override fun onError(msg: String) {
            listener.onError(context.getString(R.string.error_unknown))
        }

    }
}
