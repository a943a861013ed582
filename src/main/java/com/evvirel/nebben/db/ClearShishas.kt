/*
 * Clears everything through the shisha DAO in the caller's coroutine context, then calls the
 * finish listener on the main thread.
 */
package com.evvirel.nebben.db

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.clearShishas(
    context: Context,
    listener: FinishListener,
) {
    NebbenDB.getDB(context).shopShishaDao().clear()

    // The launch is not awaited, so this function can return before onFinish has run on the main
    // dispatcher.
    launch(Dispatchers.Main) {
        listener.onFinish()
    }
}
