/*
 * Room DAO for ShopAccessory rows in the shop_accessories_sales table. Both insert overloads run
 * inside a Room transaction and route through the list-based insert inherited from BaseDao.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.ShopAccessory

@Dao
abstract class ShopAccesorySalesDao : BaseDao<ShopAccessory>{
    /**
     * Deletes every row, leaving the table empty.
     */
    @Query("DELETE FROM shop_accessories_sales")
    abstract fun clear()

    @Update
    abstract fun updateShopAccesory(shopaccesory: ShopAccessory)

    @Query("Select * FROM shop_accessories_sales " )
    abstract fun getAll(): List<ShopAccessory>

    /**
     * Matches the row whose id equals the bound argument.
     */
    @Query("Select * FROM shop_accessories_sales where id =:id" )
    abstract fun get(id: Int): ShopAccessory

    @Delete
    abstract fun deleteShopAccesory(shopaccesory: ShopAccessory)

    /**
     * Wraps the single entity in a one-element list so both overloads share one insert path.
     */
    @Transaction
    open fun insertShopAccesory(shopaccesory: ShopAccessory){
        insert(listOf(shopaccesory))
    }

    @Transaction
    open fun insertShopAccesory(shopaccesories: List<ShopAccessory>){
        insert(shopaccesories)
    }



}
