/*
 * Turns hex-digit strings into byte arrays and computes a keyed MAC of a string. hashMac decodes
 * both the key and the message through toHashByteArray, so both are read as hex text. It then runs
 * the named Mac algorithm (HmacSHA256 by default) and hands the bytes to toHex. Unknown-algorithm
 * and bad-key errors are rethrown as SignatureException. The two digit-pair decoders share one
 * loop; toHexPairByteArray first left-pads odd input.
 */
package com.evvirel.nebben.utilities

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@Throws(SignatureException::class)
internal fun String.hashMac(secretKey: String, encryption: String = "HmacSHA256"): String {
    try {
        val signingKey = SecretKeySpec(secretKey.toHashByteArray(), encryption)
        // The Mac is looked up by the key's algorithm name, which is the encryption argument.
        val mac = Mac.getInstance(signingKey.algorithm)
        mac.init(signingKey)
        return mac.doFinal(this.toHashByteArray()).toHex()
    } catch (ex: NoSuchAlgorithmException) {
        throw SignatureException("error building signature, no such algorithm in device $encryption")
    } catch (ex: InvalidKeyException) {
        throw SignatureException("error building signature, invalid key $encryption")
    }
}

internal fun String.toHexByteArray(): ByteArray {
    return try {
        val data = ByteArray(this.length / 2)
        try {
            var i = 0
            while (i < this.length) {
                // Each pair packs its first digit into the high nibble: "a7" gives (10 shl 4) + 7
                // = 167, stored as byte -89.
                val charPos = ((Character.digit(this[i], 16) shl 4)
                        + Character.digit(this[i + 1], 16)).toByte()
                data[i / 2] = charPos
                i += 2
            }
            data
        } catch (ignore: Exception) {
            // With odd-length input, reading this[i + 1] goes past the end and throws, so the
            // result is a single zero byte.
            byteArrayOf(0)
        }
    } catch (ignore: Exception) {
        byteArrayOf(0)
    }

}


internal fun String.toHashByteArray(): ByteArray? {
    // Empty and one-character strings give null.
    if (this.length < 2) {
        return null
    } else {
        // An odd trailing character is dropped: "abc" yields only 0xAB.
        val len = this.length / 2
        val buffer = ByteArray(len)
        for (i in 0 until len) {
            // parseInt throws NumberFormatException on a non-hex pair, and nothing here catches
            // it.
            buffer[i] = Integer.parseInt(this.substring(i * 2, (i * 2) + 2), 16).toByte()
        }
        return buffer
    }
}

internal fun String.toHexPairByteArray(): ByteArray {
    return try {
        // An odd-length input gets one leading zero, so "abc" becomes "0abc" giving 0x0A, 0xBC;
        // an even-length input is read as it is.
        val paddedString = padStart(this.length + this.length % 2, '0')
        val data = ByteArray(paddedString.length / 2)
        try {
            var i = 0
            while (i < paddedString.length) {
                val charPos = ((Character.digit(paddedString[i], 16) shl 4)
                        + Character.digit(paddedString[i + 1], 16)).toByte()
                data[i / 2] = charPos
                i += 2
            }
            data
        } catch (ignore: Exception) {
            byteArrayOf(0)
        }
    } catch (ignore: Exception) {
        byteArrayOf(0)
    }

}
