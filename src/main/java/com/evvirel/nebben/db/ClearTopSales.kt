package com.evvirel.nebben.db

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Borra todos los Top Sales de la base local
 */
fun clearTopSales(scope: CoroutineScope, context: Context, listener: FinishListener) {
    // The clear runs on the caller's thread, not inside the scope, so callers must already be off
    // the main thread.
    NebbenDB.getDB(context).shopTopSalesDao().clear()
    scope.launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
