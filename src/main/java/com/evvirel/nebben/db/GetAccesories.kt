/*
 * Reads every accessory from the local database on the caller's thread, then hands the result to
 * the listener on the main dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Obtener la lista de accesorios desde la base local
 */
fun getAccesories(scope: CoroutineScope, context: Context, listener: ShopAccesoriesListener) {
    val accesories = NebbenDB.getDB(context).shopAccesoryDao().getAll()
    scope.launch(Dispatchers.Main) {
        // An empty result goes to onError with an empty message instead of onOk.
        if(accesories.isNotEmpty())
            listener.onOk(accesories)
        else
            listener.onError("")
    }
}
