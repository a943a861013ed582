/*
 * Wraps the nullable device list carried by GetDevicesResponse's data field.
 */
package com.evvirel.nebben.ws

data class Devices(val devices: List<WSDevices>?)
