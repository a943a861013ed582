/*
 * Inserts one shop shisha on the calling coroutine, then calls the listener's onFinish on the main
 * dispatcher.
 */
package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.ShopShisha

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShisha(context: Context, shisha: ShopShisha, listener: FinishListener) {
    NebbenDB.getDB(context).shopShishaDao().insertShopShisha(shisha)
    // Runs only after the insert returns.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
