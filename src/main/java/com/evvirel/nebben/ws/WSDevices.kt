/*
 * Holds one device's MAC, name, type and optional serial number as an immutable value; equality
 * compares all four fields.
 */
package com.evvirel.nebben.ws

data class WSDevices(
    val mac: String,
    val name: String,
    val type: String,
    val serial_number: String = ""
)
