/*
 * Room DAO for ShopShisha rows in the shop_shishas table. Both insert methods run in a Room
 * transaction and pass a list to the insert inherited from BaseDao.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.ShopShisha

@Dao
abstract class ShopShishaDao : BaseDao<ShopShisha> {

    /**
     * Deletes every shisha row, leaving the table empty.
     */
    @Query("DELETE FROM shop_shishas")
    abstract fun clear()

    @Update
    abstract fun updateShopShisha(shopshisha: ShopShisha)

    @Query("Select * FROM shop_shishas " )
    abstract fun getAll(): List<ShopShisha>

    @Query("Select * FROM shop_shishas where id =:id" )
    abstract fun get(id: Int): ShopShisha

    @Delete
    abstract fun deleteShopShisha(shopshisha: ShopShisha)

    @Transaction
    open fun insertShopShisha(shopshisha: ShopShisha){
        insert(listOf(shopshisha))
    }

    @Transaction
    open fun insertShopShishas(shopshishas: List<ShopShisha>){
        insert(shopshishas)
    }



}
