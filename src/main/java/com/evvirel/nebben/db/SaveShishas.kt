/*
 * Inserts a list of shop shishas in one DAO call, then calls onFinish on the main dispatcher once
 * that call returns.
 */
package com.evvirel.nebben.db

import android.content.Context

import com.evvirel.nebben.db.models.ShopShisha

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.saveShishas(context: Context, shishas: List<ShopShisha>, listener: FinishListener) {
    NebbenDB.getDB(context).shopShishaDao().insertShopShishas(shishas)
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
