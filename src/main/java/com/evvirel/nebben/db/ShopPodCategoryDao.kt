/*
 * Room DAO for ShopPodCategory rows in the shop_pods_categories table. Both insert methods run
 * inside a Room transaction and hand a list to the insert inherited from BaseDao.
 */
package com.evvirel.nebben.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.evvirel.nebben.db.models.ShopPodCategory

@Dao
abstract class ShopPodCategoryDao : BaseDao<ShopPodCategory> {

    /**
     * Deletes every category row, leaving the table empty.
     */
    @Query("DELETE FROM shop_pods_categories")
    abstract fun clear()

    @Update
    abstract fun updateShopPodCategory(shoppodcategory: ShopPodCategory)

    @Query("Select * FROM shop_pods_categories " )
    abstract fun getAll(): List<ShopPodCategory>

    @Query("Select * FROM shop_pods_categories where id =:id" )
    abstract fun get(id: Int): ShopPodCategory

    @Delete
    abstract fun deleteShopPodCategory(shoppodcategory: ShopPodCategory)

    /**
     * Wraps one category in a list so single and bulk inserts share the inherited insert.
     */
    @Transaction
    open fun insertShopPodCategory(shoppodcategory: ShopPodCategory){
        insert(listOf(shoppodcategory))
    }

    @Transaction
    open fun insertShopPodCategories(shoppodcategories: List<ShopPodCategory>){
        insert(shoppodcategories)
    }



}
