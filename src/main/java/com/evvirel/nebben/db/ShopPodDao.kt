/*
 * Room DAO for ShopPod rows in the shop_pods table. Inserts wrap the inherited BaseDao insert in a
 * Room transaction.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.ShopPod

@Dao
abstract class ShopPodDao : BaseDao<ShopPod> {

    /**
     * Deletes every pod row.
     */
    @Query("DELETE FROM shop_pods")
    abstract fun clear()

    @Update
    abstract fun updateShopPod(shoppod: ShopPod)

    @Query("Select * FROM shop_pods " )
    abstract fun getAll(): List<ShopPod>

    @Query("Select * FROM shop_pods where id =:id" )
    abstract fun get(id: Int): ShopPod

    @Delete
    abstract fun deleteShopPod(shoppod: ShopPod)

    @Transaction
    open fun insertShopPod(shoppod: ShopPod){
        insert(listOf(shoppod))
    }

    @Transaction
    open fun insertShopPods(shoppods: List<ShopPod>){
        insert(shoppods)
    }



}
