/*
 * Handles the server's pod-category response. If the response parses and passes the status check,
 * it is saved locally and then delivered. A null body, a parse error, a rejected status or a
 * transport failure all fall back to the categories already stored.
 */
package com.evvirel.nebben.ws

import android.content.Context
import com.evvirel.nebben.db.FinishListener
import com.evvirel.nebben.db.NebbenDB
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PodCategoryCallback(private val context: Context, private val listener: PodCategoryResponseListener)  : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.body() != null) {
            try {
                // The untyped body is turned back into JSON and parsed into PodCategoryResponse,
                // and any exception thrown here goes to the catch below.
                val resp : PodCategoryResponse = Gson().fromJson(Gson().toJson(response.body()), PodCategoryResponse::class.java)
                NebbenWS.checkStatus(context, response.code(), object : BasicListener {
                    override fun onOk() {
                        // Delivery waits for the save to finish, so the stored data matches what
                        // the listener receives.
                        NebbenDB.saveShopPodCategories(context, resp.data.pod_categories.toMutableList(), object : FinishListener {
                            override fun onFinish() {
                                listener.onOk(resp.data.pod_categories)
                            }
                        })
                    }
                    override fun onError(msg: String) {
                        NebbenWS.getPodCategoriesFromDb (context, listener)
                    }
                })
            }
            catch (e: Exception) {
                // Unparseable response: fall back to the stored categories
                NebbenWS.getPodCategoriesFromDb (context, listener)
            }
        }
        else
            NebbenWS.getPodCategoriesFromDb (context, listener)
    }

    /**
     * Transport failures are also answered with the stored categories.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        NebbenWS.getPodCategoriesFromDb (context, listener)
    }

}
