/*
 * Mutable holder for battery and crup percentages, a time and a flavour code.
 */
package com.evvirel.nebben.db.models

data class DeviceStatus(
    var batteryPercent: Int,
    var crupPercent: Int,
    var time: Long,
    var flavourCode: String
)
