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
        const val TABLE_SHOPACCESSORY = "shopaccessory"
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
        internal fun getDB(context: Context): DB {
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
            // A device already stored keeps its row (status, power, locks, scene) and takes the
            // name, model and serial number of the given one; new devices are added. The
            // listener fires on the main thread.
            GlobalScope.launch(Dispatchers.Default) {
                saveDevices(devices, context, listener)
            }
        }

        /**
         * Inserts a device into the database
         */
        fun saveDevice(
            context: Context,
            device: Device,
            listener: FinishListener
        ) {
            // Adds a single row without clearing the table first. Other stored
            // devices are kept.
            GlobalScope.saveDevice(context, device, listener)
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
            GlobalScope.launch(Dispatchers.Default) {
                this.updateDeviceStatus(context, deviceId, deviceStatus, listener)
            }
        }

        /**
         * Returns an array of devices from the database
         */
        fun getDevices(context: Context, listener: DevicesListener) {
            // The result is delivered on the main thread.
            GlobalScope.launch(Dispatchers.Default) {
                getDevicesLaunch(context, listener)
            }
        }

        /**
         * Returns one device queried from the database
         */
        fun getDevice(context: Context, id: String, listener: DeviceListener) {
            // The id is passed to the DAO unchanged.
            GlobalScope.launch(Dispatchers.Default) {
                getDeviceLaunch(context, id, listener)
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
            // Only the name is replaced.
            GlobalScope.launch(Dispatchers.Default) {
                this.updateName(context, deviceId, name, listener)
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
                com.evvirel.nebben.db.updateBurnPowerLock(context, deviceId, isLocked)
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
                com.evvirel.nebben.db.updateBurntPower(context, deviceId, burntPower)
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
                com.evvirel.nebben.db.updateScene(context, deviceId, selectedScene)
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
                com.evvirel.nebben.db.updateLedsLock(context, deviceId, locked)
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
                this.updateTime(context, deviceId, newTime, listener)
            }
        }

        /**
         * Removes one device from the database
         */
        fun deleteDevice(context: Context, deviceId: String, listener: FinishListener) {
            // Removes only the device row. Led configs stored for this device id are not touched
            // here.
            GlobalScope.launch(Dispatchers.Default) {
                deleteDevice(this, context, deviceId, listener)
            }
        }

        /**
         * Returns an array of ledConfigs of one device from the database
         */
        fun getLedConfigs(context: Context, deviceId: String, listener: LedConfigsListener){
            // The queries run inside a background coroutine, and the listener is invoked later.
            GlobalScope.launch {
                // A zero count for this device triggers the seeding below.
                val n = getDB(context).ledConfigDao().count(deviceId)
                // Seed the default LED presets the first time a device is seen
                if(n == 0) {
                    var ledConfigs = arrayListOf<LedConfig>()
                    ledConfigs.add(LedConfig(deviceId, "de12a7de12a7", "Pink", 0))
                    ledConfigs.add(LedConfig(deviceId, "55c74455c744", "Green", 1))
                    ledConfigs.add(LedConfig(deviceId, "ffffffffffff", "Day", 2))
                    getDB(context).ledConfigDao().insertLedConfigs(ledConfigs)
                }
                val result = getDB(context).ledConfigDao().getAll().filter { it.deviceID == deviceId }
                // The result is delivered on the main dispatcher, so the listener may touch UI.
                launch(Dispatchers.Main) {
                    listener.onFinish(result)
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
                getLedConfigLaunch(context, deviceId, scene, listener)
            }
        }

        /**
         * Updates one ledConfig of the device queried from the database
         */
        fun updateLedConfig(context: Context, ledConfig: LedConfig) {
            // The stored row with the id of ledConfig is rewritten.
            // There is no listener, so completion is not reported.
            GlobalScope.launch(Dispatchers.Default) {
                com.evvirel.nebben.db.updateLedConfig(context, ledConfig)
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
                    clear()
                }
                this.saveShopPods(context, shoppods, listener)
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
                this.saveShopPod(context, shoppod, listener)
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
                this.getShopPods(context, listener)
            }
        }

        /**
         * Result is passed through as returned by the DAO, with no empty check.
         */
        fun getShopPod(context: Context, id: Int, listener: ShopPodListener) {
            GlobalScope.launch(Dispatchers.Default) {
                val shopPod = getDB(context).shopPodDao().get(id)

                // The DAO call runs on a background dispatcher; the listener is always
                // invoked on the main thread, so UI code may touch views there.
                launch(Dispatchers.Main) {
                    listener.onOk(shopPod)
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
                this.clearShopPod(context, listener)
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
                    clear()
                }
                this.saveShopPodCategories(context, shoppodcategories, listener)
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
                this.saveShopPodCategory(context, shoppodcategory, listener)
            }
        }

        /**
         * Returns an array of shoppodcategories from the database
         */
        fun getShopPodCategories(context: Context, listener: ShopPodCategoriesListener) {
            GlobalScope.launch(Dispatchers.Default) {
                val shopPodCategories = getDB(context).shopPodCategoryDao().getAll()

                launch(Dispatchers.Main) {
                    // An empty category list is reported as an error with an empty message, never
                    // as onOk with an empty list.
                    if (shopPodCategories.isNotEmpty()) listener.onOk(shopPodCategories)
                    else listener.onError("")
                }
            }
        }

        /**
         * Returns one shoppodcategory from the database
         */
        fun getShopPodCategory(context: Context, id: Int, listener: ShopPodCategoryListener ) {
            GlobalScope.launch(Dispatchers.Default) {
                val shopPodCategory = getDB(context).shopPodCategoryDao().get(id)

                launch(Dispatchers.Main) {
                    listener.onOk(shopPodCategory)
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
                this.clearShopPodCategories(context, listener)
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
            // Same replace-all pattern: the clear first, then the insert.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopShishaDao().apply {
                    clear()
                }
                this.saveShishas(context, shishas, listener)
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
                this.saveShisha(context, shisha, listener)
            }
        }

        /**
         * Returns an array of shishas from the database
         */
        fun getShishas(context: Context, listener: ShopShishasListener) {
            GlobalScope.launch {
                val result = getDB(context).shopShishaDao().getAll()
                launch(Dispatchers.Main) {
                    // An empty table is reported through onError with an empty message, never as
                    // onOk with an empty list.
                    if(result.isNotEmpty()) listener.onOk(result)
                    else listener.onError("")
                }
            }
        }

        /**
         * Returns one shisha from the database
         */
        fun getShisha(context: Context, id: Int, listener: ShopShishaListener) {
            GlobalScope.launch {
                val result: ShopShisha = getDB(context).shopShishaDao().get(id)
                launch(Dispatchers.Main) {
                    listener.onOk(result)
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
                this.clearShishas(context, listener)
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
                    clear()
                }
                this.saveAccesories(context, accesories, listener)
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
            GlobalScope.saveAccesory(context, accessory, listener)
        }

        /**
         * Returns an array of accesories from the database
         */
        fun getAccesories(
            context: Context,
            listener: ShopAccesoriesListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                getAccesories(this, context, listener)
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
                getAccesory(this, context, id, listener)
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
                this.clearAccessories(context, listener)
            }
        }

        /**
         * Inserts a list of top sales into the database
         */
        fun saveTopSales(
            context: Context,
            topSalesList: List<ShopTopSales>,
            listener: FinishListener
        ) {
            // Replace-all version of saveTopSales. It shares its name with the single-item
            // overload below and is chosen by the List parameter type.
            GlobalScope.launch(Dispatchers.Default) {
                getDB(context).shopTopSalesDao().apply {
                    clear()
                }
                this.saveTopSales(context, topSalesList, listener)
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
                this.saveTopSales(context, topsales, listener)
            }
        }

        /**
         * Returns an array of top sales from the database
         */
        fun getTopSalesList(
            context: Context,
            listener: ShopTopSalesListListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                this.getTopSalesList(context, listener)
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
            GlobalScope.launch(Dispatchers.Default) {
                this.getTopSales(context, id, listener)
            }
        }

        /**
         * Removes all the top sales from the database
         */
        fun clearTopSales(
            context: Context,
            listener: FinishListener
        ) {
            GlobalScope.launch(Dispatchers.Default) {
                clearTopSales(this, context, listener)
            }
        }

        /**
         * Removes every table of the database: devices, led configs and shop data
         */
        fun logout(context: Context) {
            // There is no listener, so a caller cannot tell when the tables are empty.
            GlobalScope.launch(Dispatchers.Default) {
                com.evvirel.nebben.db.logout(context)
            }
        }

        /**
         * Inserts a list of data
         */
        fun setData(
            context: Context,
            shishas: List<ShopShisha>,
            shoppodcategories: List<ShopPodCategory>,
            topSalesList: List<ShopTopSales>,
            accessories: List<ShopAccessory>,
            listener: FinishListener
        ) {
            // Replaces four shop tables in sequence: shishas, pod categories, top sales, then
            // accessories. Each table is cleared just before its own insert, and shop pods are not
            // touched. The listener fires only after all four tables are written.
            GlobalScope.launch(Dispatchers.Default) {
                this.setData(context, shishas, shoppodcategories, topSalesList, accessories, listener)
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
        @androidx.room.TypeConverters(com.evvirel.nebben.db.TypeConverters::class)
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
