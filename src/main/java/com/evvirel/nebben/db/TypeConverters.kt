/*
 * Stores list and object fields of Room entities as JSON text columns, using Gson to turn each
 * value into a string on write and back into objects on read. The methods come in pairs, one for
 * each direction per model type, and Room picks a converter by its parameter and return types, so
 * each pair must stay symmetrical. Every call builds its own Gson instance, so the converters
 * share no state and need no call order.
 */
package com.evvirel.nebben.db

import androidx.room.TypeConverter
import com.evvirel.nebben.db.models.CustomAttribute
import com.evvirel.nebben.db.models.DeviceStatus
import com.evvirel.nebben.db.models.MediaGalleryEntry
import com.evvirel.nebben.db.models.ShopInterval
import com.evvirel.nebben.db.models.ShopPod
import com.evvirel.nebben.db.models.VolumePricings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class TypeConverters {

    @TypeConverter
    fun JsonToString(data: String?): List<String>? {

        val gson = Gson()

        if (data == null) {

            // A NULL column reads back as an empty list, not null.
            return emptyList()

        }

        // The anonymous TypeToken subclass keeps the generic element type at runtime, which type
        // erasure would otherwise drop. For example, "[\"a\",\"b\"]" parses to the list a, b.
        val listType = object : TypeToken<List<String?>?>() {}.type

        return gson.fromJson(data, listType)

    }



    @TypeConverter

    fun StringToJson(myObjects: List<String>?): String {

        val gson = Gson()

        // Gson writes an empty list as [] and a null list as the JSON literal null.
        return gson.toJson(myObjects)

    }



    @TypeConverter

    fun JsonToCustomAttribute(data: String?): ArrayList<CustomAttribute> {

        val gson = Gson()

        if (data == null) {

            return ArrayList()

        }

        // With a raw list type, Gson would fill the list with generic maps instead of
        // CustomAttribute objects. Code would then fail when it reads an element as a
        // CustomAttribute.
        val listType = object : TypeToken<ArrayList<CustomAttribute?>?>() {}.type

        return gson.fromJson(data, listType)

    }



    @TypeConverter

    fun CustomAttributeToJson(myObjects: ArrayList<CustomAttribute>?): String {

        val gson = Gson()

        return gson.toJson(myObjects)

    }

    @TypeConverter
    fun JsonToMediaGalleryEntry(data: String?): ArrayList<MediaGalleryEntry> {

        val gson = Gson()

        if (data == null) {

            return ArrayList()

        }

        val listType = object : TypeToken<ArrayList<MediaGalleryEntry?>?>() {}.type

        return gson.fromJson(data, listType)

    }



    @TypeConverter

    fun MediaGalleryEntryToJson(myObjects: ArrayList<MediaGalleryEntry>?): String {

        val gson = Gson()

        return gson.toJson(myObjects)

    }

    @TypeConverter
    fun JsonToInterval(data: String?): List<ShopInterval> {
        val gson = Gson()
        if (data == null) {
            return emptyList()
        }
        val listType = object : TypeToken<List<ShopInterval?>?>() {}.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun IntervalToJson(myObjects: List<ShopInterval>?): String {
        val gson = Gson()
        return gson.toJson(myObjects)
    }

    @TypeConverter
    fun JsonToVolumePricings(data: String?): List<VolumePricings>? {
        val gson = Gson()
        if (data == null) {
            return emptyList()
        }
        val listType = object : TypeToken<List<VolumePricings?>?>() {}.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun VolumePricingsToJson(myObjects: List<VolumePricings>?): String {
        val gson = Gson()
        return gson.toJson(myObjects)
    }

    @TypeConverter
    fun JsonToShopPod(data: String?): List<ShopPod> {
        val gson = Gson()
        if (data == null) {
            return emptyList()
        }
        val listType = object : TypeToken<List<ShopPod?>?>() {}.type
        return gson.fromJson(data, listType)
    }

    @TypeConverter
    fun ShopPodToJson(myObjects: List<ShopPod>?): String {
        val gson = Gson()
        return gson.toJson(myObjects)
    }

    @TypeConverter
    fun JsonToDeviceStatus(data: String?): DeviceStatus? {
        // Unlike the list readers, a NULL column yields null here rather than an empty value.
        if (data == null) {
            return null
        }
        // A plain class token is enough here because a single non-generic object is read.
        return Gson().fromJson(data, DeviceStatus::class.java)
    }

    @TypeConverter
    fun DeviceStatusToJson(item: DeviceStatus?): String {
        if (item == null) {
            // A null status is stored as an empty string rather than the JSON literal null.
            return ""
        }
        return Gson().toJson(item) ?: ""
    }

}
