/*
 * Room DAO for ShopTopSales rows in the shop_top_sales table. Both inserts are named
 * insertShopTopSales and told apart only by parameter type. Each runs in a Room transaction
 * through the inherited BaseDao insert.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.ShopTopSales

@Dao
abstract class ShopTopSalesDao : BaseDao<ShopTopSales>{
    /**
     * Deletes every top-sales row.
     */
    @Query("DELETE FROM shop_top_sales")
    abstract fun clear()

    @Update
    abstract fun updateShopTopSales(shoptopsales: ShopTopSales)

    @Query("Select * FROM shop_top_sales " )
    abstract fun getAll(): List<ShopTopSales>

    @Query("Select * FROM shop_top_sales where id =:id" )
    abstract fun get(id: Int): ShopTopSales

    @Delete
    abstract fun deleteShopTopSales(shoptopsales: ShopTopSales)

    @Transaction
    open fun insertShopTopSales(shoptopsales: ShopTopSales){
        insert(listOf(shoptopsales))
    }

    @Transaction
    open fun insertShopTopSales(shoptopsales: List<ShopTopSales>){
        insert(shoptopsales)
    }



}
