package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Obtener accesorio desde la base local pasando su id
 */
fun getAccesory(scope: CoroutineScope, context: Context, id: Int, listener: ShopAccesoryListener) {

    // The lookup runs on the caller's thread, and its result reaches onOk unchecked, whether or
    // not the id exists.
    val accesory = NebbenDB.getDB(context).shopAccesoryDao().get(id)
    scope.launch(Dispatchers.Main) {
        listener.onOk(accesory)
    }
}
