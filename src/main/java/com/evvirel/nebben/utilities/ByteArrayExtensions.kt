package com.evvirel.nebben.utilities

import java.io.IOException
import java.util.zip.CRC32
import kotlin.experimental.and

@Throws(IOException::class)
fun ByteArray.getCharString() = joinToString("") { "%02x".format(it) }

fun ByteArray.toHex(): String {
    val sb = StringBuilder(size * 2)
    for (b in this)
        // Masking with 0xff as a Byte leaves the byte unchanged, so negative bytes still format as
        // two hex digits.
        sb.append(String.format("%02x", b and 0xff.toByte()))
    return sb.toString()
}

fun ByteArray.calculateCRC32(): ByteArray {
    val crc32 = CRC32()
    crc32.update(this)
    // Eight hex digits with leading zeros kept, so the CRC always gives four bytes.
    return "%08x".format(crc32.value).toHexByteArray()
}
