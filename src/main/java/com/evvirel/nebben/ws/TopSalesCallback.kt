/*
 * Handles the top-sales reply: a parsed response that passes NebbenWS.checkStatus is saved to the
 * database before the listener receives it. Every other outcome (no body, a parse exception, a
 * status error or a network failure) falls back to NebbenWS.getTopSalesFromDb.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopSalesCallback(private val context: Context,private val listener: TopSalesResponseListener) : Callback<Any>{

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if(response.body()!=null) {
            try {
                // The body is typed as Any, so a JSON round trip through Gson yields the typed
                // TopSalesResponse.
                val resp = Gson().fromJson(Gson().toJson(response.body()), TopSalesResponse::class.java)
                NebbenWS.checkStatus(context, response.code(), object : BasicListener {
                    override fun onOk() {
                        // The listener is called only from onFinish, so it gets the list after the
                        // save completes; saveTopSales receives a mutable copy, not the response's
                        // own list.
                        NebbenDB.saveTopSales(context, resp.data.top_sales.toMutableList(), object: FinishListener {
                            override fun onFinish() {
                                listener.onOk(resp.data.top_sales)
                            }
                        })
                    }
                    override fun onError(msg: String) {
                        NebbenWS.getTopSalesFromDb(context,listener)
                    }
                })
            } catch (e: Exception) {
                NebbenWS.getTopSalesFromDb(context, listener)
            }
        }else NebbenWS.getTopSalesFromDb(context,listener)
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        NebbenWS.getTopSalesFromDb(context,listener)
    }

}
