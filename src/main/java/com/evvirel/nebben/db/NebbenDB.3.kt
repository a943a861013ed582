package com.evvirel.nebben.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evvirel.nebben.db.models.Device
import com.evvirel.nebben.db.models.DeviceStatus
import com.evvirel.nebben.db.models.LedConfig
import com.evvirel.nebben.db.models.ShopAccessory
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.ShopPodCategory
import com.evvirel.nebben.db.models.ShopShisha
import com.evvirel.nebben.db.models.ShopTopSales
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Database that stores and retrieve data of the application
 */
class NebbenDB {

    companion object {
        private var database: DB? = null
        const val TABLE_SHOPTOACCESSORY = "shopaccessory"
        const val TABLE_SHOPSHISHA = "shopshisha"
        const val TABLE_SHOPPODCATEGORY = "shoppodcategory"
        const val TABLE_SHOPPOD = "shoppod"
        const val TABLE_SHOPTOPSALES = "shoptopsales"
        const val TABLE_DEVICE = "device"
        const val TABLE_LEDCONFIG = "ledconfig"

        /**
         * Builds the Room database on first use and reuses the same instance for every later call
         * in the process. With fallbackToDestructiveMigration, a change of schema version without
         * a migration drops and recreates all tables, so stored devices, led configs and shop data
         * are lost.
         */
        private fun getDB(context: Context): DB {
            if (database == null) {
                database = Room.databaseBuilder(
                    context,
                    DB::class.java,
                    "nebben-db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            // The cast cannot fail here, because the branch above assigns database whenever it was
            // null.
            return database as DB
        }

        /**
         * Inserts a list of devices into the database
         */
        fun saveDevices(
            context: Context,
            devices: List<Device>,
            listener: FinishListener
        ) {
            var device: Device
            val devicesToSave: MutableList<Device> = ArrayList()
            // Replaces the whole device table with the given list. deleteAll runs before
            // insertAll, so any stored device missing from the list is removed, and an empty list
            // leaves the table empty. The listener fires on a Dispatchers.Default thread only
            // after both steps, so callers that touch views must switch to the main thread
            // themselves.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    // Copies the input into a new list in the same order before anything is
                    // written.
                    for (newDevice in devices) {
                        device = newDevice
                        devicesToSave.add(device)
                    }
                    // The delete has to come first. Running it after the insert would remove the
                    // rows just written.
                    deleteAll()
                    insertAll(devicesToSave)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a device into the database
         */
        fun saveDevice(
            context: Context,
            devices: Device,
            listener: FinishListener
        ) {
            // Adds a single row without clearing the table first, unlike saveDevices. Other stored
            // devices are kept.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    insert(devices)
                }
                listener.onFinished()
            }
        }

        /**
         * Updates the status of the device
         */
        fun updateDeviceStatus(
            context: Context,
            deviceId: String,
            deviceStatus: DeviceStatus,
            listener: FinishListener
        ) {
            // This is a read-modify-write. The stored row is loaded, only the status is changed,
            // and the whole row is written back, so every other field keeps its stored value. The
            // same pattern is used by the other update methods below.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.status = deviceStatus
                    update(device)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of devices from the database
         */
        fun getDevices(context: Context, listener: DevicesListener) {
            // The result is delivered on a background thread from Dispatchers.Default, not on the
            // caller's thread.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    listener.onDevicesRetrieved(
                        getDevices_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one device queried from the database
         */
        fun getDevice(context: Context, id: String, listener: DeviceListener) {
            // The id is passed to the DAO unchanged. Whatever the DAO returns for an unknown id is
            // passed on to the listener as is.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    listener.onDeviceRetrieved(
                        getOneDevice_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Updates the name of the device queried from the database
         */
        fun updateName(
            context: Context,
            deviceId: String,
            name: String,
            listener: FinishListener
        ) {
            // Only the name is replaced. The rest of the device row is taken from what is
            // currently stored.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.name = name
                    update(device)
                }
                listener.onFinished()
            }
        }

        /**
         * Updates the burn power lock of the device queried from the database
         */
        fun updateBurnPowerLock(
            context: Context,
            deviceId: String,
            isLocked: Boolean
        ) {
            // There is no listener. The caller cannot tell when the lock state has been written,
            // and a read started right after this may still see the old value.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.burnPowerLocked = isLocked
                    update(device)
                }
            }
        }

        /**
         * Updates the value of the burn power of the device queried from the database
         */
        fun updateBurntPower(
            context: Context,
            deviceId: String,
            burntPower: Int
        ) {
            // Fire-and-forget like updateBurnPowerLock. The value is stored exactly as given, with
            // no range check here.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.burnPower = burntPower
                    update(device)
                }
            }
        }

        /**
         * Updates the value of the scene of the device queried from the database
         */
        fun updateScene(
            context: Context,
            deviceId: String,
            selectedScene: Int
        ) {
            // The scene number is stored as given. It is the same number that getLedConfig and
            // updateLedConfig use, together with the device id, to select a led config.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.selectedScene = selectedScene
                    update(device)
                }
            }
        }

        /**
         * Updates the lock state of the leds of the device queried from the database
         */
        fun updateLedsLock(
            context: Context,
            deviceId: String,
            locked: Boolean
        ) {
            // Fire-and-forget, with no listener, so completion is not reported.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.ledsLocked = locked
                    update(device)
                }
            }
        }

        /**
         * Updates the timestamp of the device queried from the database
         */
        fun updateTime(
            context: Context,
            deviceId: String,
            newTime: Long,
            listener: FinishListener
        ) {
            // newTime is stored unchanged. Whatever unit the caller uses is what later reads
            // return.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    val device = getOneDevice(deviceId)
                    device.time = newTime
                    update(device)
                }
                listener.onFinished()
            }
        }

        /**
         * Removes one device from the database
         */
        fun deleteDevice(context: Context, deviceId: String, listener: FinishListener) {
            // Removes only the device row. Led configs stored for this device id are not touched
            // here.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    deleteOneDevice(deviceId)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of ledConfigs of one device from the database
         */
        fun getLedConfigs(context: Context, deviceId: String, listener: LedConfigsListener) {
            // Returns the led configs for one device id only, delivered on a background thread.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).ledConfigDao().apply {
                    listener.onLedConfigsRetrieved(
                        getLedConfigs_SUSPEND(deviceId)
                    )
                }
            }
        }

        /**
         * Returns one ledConfig from the database
         */
        fun getLedConfig(
            context: Context,
            deviceId: String,
            scene: Int,
            listener: LedConfigListener
        ) {
            // A led config is looked up by the pair of device id and scene.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).ledConfigDao().apply {
                    listener.onLedConfigRetrieved(
                        getLedConfig_SUSPEND(deviceId, scene)
                    )
                }
            }
        }

        /**
         * Updates one ledConfig of the device queried from the database
         */
        fun updateLedConfig(context: Context, ledConfig: LedConfig) {
            // The old config for the same scene and device is deleted before the new one is
            // inserted, so saving repeatedly replaces that entry instead of adding another one.
            // There is no listener, so completion is not reported.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).ledConfigDao().apply {
                    deleteLedConfig(ledConfig.scene, ledConfig.deviceId)
                    insert(ledConfig)
                }
            }
        }

        /**
         * Inserts a list of shoppods into the database
         */
        fun saveShopPods(
            context: Context,
            shoppods: List<ShopPod>,
            listener: FinishListener
        ) {
            // Replaces the full shop pod table. The clear runs before the insert, and an empty
            // list leaves the table empty.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodDao().apply {
                    clearShopPod()
                    insertAll(shoppods)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a shoppod into the database
         */
        fun saveShopPod(
            context: Context,
            shoppod: ShopPod,
            listener: FinishListener
        ) {
            // Adds one pod without clearing the table, unlike saveShopPods.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodDao().apply {
                    insert(shoppod)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of shoppods from the database
         */
        fun getShopPods(
            context: Context,
            listener: ShopPodsListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodDao().apply {
                    listener.onShopPodsRetrieved(
                        getShopPods_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one shoppod from the database
         */
        fun getShopPod(
            context: Context,
            id: Int,
            listener: ShopPodListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodDao().apply {
                    listener.onShopPodRetrieved(
                        getShopPod_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Removes all the shoppods from the database
         */
        fun clearShopPod(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodDao().apply {
                    clearShopPod()
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a list of shoppodcategories into the database
         */
        fun saveShopPodCategories(
            context: Context,
            shoppodcategories: List<ShopPodCategory>,
            listener: FinishListener
        ) {
            // Replaces all pod categories. The clear comes first so that the new list is the only
            // content left.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodCategoryDao().apply {
                    clearShopPodCategories()
                    insertAll(shoppodcategories)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a shoppodcategory into the database
         */
        fun saveShopPodCategory(
            context: Context,
            shoppodcategory: ShopPodCategory,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodCategoryDao().apply {
                    insert(shoppodcategory)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of shoppodcategories from the database
         */
        fun getShopPodCategories(
            context: Context,
            listener: ShopPodCategoriesListener
        ) {
            // The list is delivered on a background thread.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodCategoryDao().apply {
                    listener.onShopPodCategoriesRetrieved(
                        getShopPodCategories_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one shoppodcategory from the database
         */
        fun getShopPodCategory(
            context: Context,
            id: Int,
            listener: ShopPodCategoryListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodCategoryDao().apply {
                    listener.onShopPodCategoryRetrieved(
                        getShopPodCategory_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Removes all the shoppodcategories from the database
         */
        fun clearShopPodCategories(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopPodCategoryDao().apply {
                    clearShopPodCategories()
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a list of shishas into the database
         */
        fun saveShishas(
            context: Context,
            shishas: List<ShopShisha>,
            listener: FinishListener
        ) {
            // Same replace-all pattern: clearShopShisha first, then insertAll.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    clearShopShisha()
                    insertAll(shishas)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a shisha into the database
         */
        fun saveShisha(
            context: Context,
            shisha: ShopShisha,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    insert(shisha)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of shishas from the database
         */
        fun getShishas(
            context: Context,
            listener: ShopShishasListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    listener.onShishasRetrieved(
                        getShishas_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one shisha from the database
         */
        fun getShisha(
            context: Context,
            id: Int,
            listener: ShopShishaListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    listener.onShishaRetrieved(
                        getShisha_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Removes all the shishas from the database
         */
        fun clearShishas(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    clearShopShisha()
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a list of accesories into the database
         */
        fun saveAccesories(
            context: Context,
            accesories: List<ShopAccessory>,
            listener: FinishListener
        ) {
            // Same replace-all pattern for accessories: the clear comes before the insert.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopAccesoryDao().apply {
                    clearShopAccessories()
                    insertAll(accesories)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a accesory into the database
         */
        fun saveAccesory(
            context: Context,
            accessory: ShopAccessory,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopAccesoryDao().apply {
                    insert(accessory)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of accesories from the database
         */
        fun getAccesories(
            context: Context,
            listener: ShopAccesoriesListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopAccesoryDao().apply {
                    listener.onAccesoriesRetrieved(
                        getAccessories_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one accesory from the database
         */
        fun getAccesory(
            context: Context,
            id: Int,
            listener: ShopAccesoryListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopAccesoryDao().apply {
                    listener.onAccesoryRetrieved(
                        getAccessory_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Removes all the accesories from the database
         */
        fun clearAccessories(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopAccesoryDao().apply {
                    clearShopAccessories()
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a list of topsaless into the database
         */
        fun saveTopSales(
            context: Context,
            topsaless: List<ShopTopSales>,
            listener: FinishListener
        ) {
            // Replace-all version of saveTopSales. It shares its name with the single-item
            // overload below and is chosen by the List parameter type.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    clearShopTopSales()
                    insertAll(topsaless)
                }
                listener.onFinished()
            }
        }

        /**
         * Inserts a topsales into the database
         */
        fun saveTopSales(
            context: Context,
            topsales: ShopTopSales,
            listener: FinishListener
        ) {
            // Single-item overload of saveTopSales. It inserts without clearing the existing rows.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    insert(topsales)
                }
                listener.onFinished()
            }
        }

        /**
         * Returns an array of topsaless from the database
         */
        fun getTopSaless(
            context: Context,
            listener: ShopTopSalessListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    listener.onTopSalessRetrieved(
                        getShopTopSales_SUSPEND()
                    )
                }
            }
        }

        /**
         * Returns one topsales from the database
         */
        fun getTopSales(
            context: Context,
            id: Int,
            listener: ShopTopSalesListener
        ) {
            // Calls the overload of getShopTopSales_SUSPEND that takes an id, not the list version
            // used in getTopSaless.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    listener.onTopSalesRetrieved(
                        getShopTopSales_SUSPEND(id)
                    )
                }
            }
        }

        /**
         * Removes all the topsaless from the database
         */
        fun clearTopSales(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    clearShopTopSales()
                }
                listener.onFinished()
            }
        }

        /**
         * Removes the devices, led configs, top sales and pod categories from the database
         */
        fun logout(context: Context) {
            // Clears devices, led configs, top sales and pod categories. Shishas, accessories and
            // shop pods are left in place. There is no listener, and each table is cleared in its
            // own DAO call one after another, so a caller cannot tell when all four are done.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).deviceDao().apply {
                    // Devices are removed by reading all rows and deleting that list, not by the
                    // deleteAll used in saveDevices.
                    delete(getDevices_SUSPEND())
                }
                getDB(context).ledConfigDao().apply {
                    // The led config delete is called here with no scene or device, unlike the
                    // call in updateLedConfig.
                    deleteLedConfig()
                }
                getDB(context).shopTopSalesDao().apply {
                    clearShopTopSales()
                }
                getDB(context).shopPodCategoryDao().apply {
                    clearShopPodCategories()
                }
            }
        }

        /**
         * Inserts a list of data
         */
        fun setData(
            context: Context,
            shishas: List<ShopShisha>,
            shoppodcategories: List<ShopPodCategory>,
            topsaless: List<ShopTopSales>,
            accessories: List<ShopAccessory>,
            listener: FinishListener
        ) {
            // Replaces four shop tables in sequence: shishas, accessories, pod categories, then
            // top sales. Each table is cleared just before its own insert, and shop pods are not
            // touched. The listener fires only after all four tables are written.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    clearShopShisha()
                    insertAll(shishas)
                }
                getDB(context).shopAccesoryDao().apply {
                    clearShopAccessories()
                    insertAll(accessories)
                }
                getDB(context).shopPodCategoryDao().apply {
                    clearShopPodCategories()
                    insertAll(shoppodcategories)
                }
                getDB(context).shopTopSalesDao().apply {
                    clearShopTopSales()
                    insertAll(topsaless)
                }
                listener.onFinished()
            }
        }

        /**
         * Every entity listed here shares the single "nebben-db" file. Raising the version without
         * a migration wipes all of these tables, through the destructive fallback in getDB.
         */
        @Database(
            entities = [ShopAccessory::class,
                ShopShisha::class, ShopPodCategory::class,
                Device::class, LedConfig::class,
                ShopPod::class, ShopTopSales::class],
            version = 4
        )
        abstract class DB : RoomDatabase() {
            abstract fun shopAccesoryDao(): ShopAccesorySalesDao
            abstract fun shopShishaDao(): ShopShishaDao
            abstract fun shopPodCategoryDao(): ShopPodCategoryDao
            abstract fun deviceDao(): DeviceDao
            abstract fun ledConfigDao(): LedConfigDao
            abstract fun shopPodDao(): ShopPodDao
            abstract fun shopTopSalesDao(): ShopTopSalesDao
        }
    }
}
