/*
 * Shared constants: default font family and style names, parameter key strings, a device request
 * code, a discovered-device identifier and a sixteen-byte array.
 */
package com.evvirel.nebben.utilities

const val mDefaultStyle = "Regular"
const val mDefaultFont = "Montserrat"

const val PARAM_IS_ADMIN = "PARAM_IS_ADMIN"
const val PARAM_CATEGORY = "PARAM_CATEGORY"
const val PARAM_SCENE = "PARAM_SCENE"
const val PARAM_BATTERY = "PARAM_BATTERY"
const val PARAM_DEVICE_ID = "PARAM_DEVICE_ID"

const val requestDeviceCode = 777
const val newDeviceId = "NEW_DEVICE_DISCOVERED"

val DEVICE_SECRET1 =
    byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
