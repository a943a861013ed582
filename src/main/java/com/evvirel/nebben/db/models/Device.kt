/*
 * Stores one device as a Room row and runs the server side of a challenge exchange with it. The
 * usual order is setScValue to fill sc, then setChallenge once cc holds the client's 16 bytes,
 * then setResponse, which derives sr from the challenge. Fields declared in the class body, such
 * as status and the challenge buffers, are left out of data-class equals, hashCode and copy.
 */
package com.evvirel.nebben.db.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evvirel.nebben.db.NebbenDB
import com.evvirel.nebben.utilities.DEVICE_SECRET1
import com.evvirel.nebben.utilities.getCharString
import com.evvirel.nebben.utilities.hashMac
import com.evvirel.nebben.utilities.toHexByteArray
import java.security.SecureRandom

/**
 * A device with its settings, lock flags and authentication state.
 */
@Entity(tableName = NebbenDB.TABLE_DEVICE)
data class Device(
    @PrimaryKey
    var id : String,
    @ColumnInfo(name = "name")
    var deviceName: String,
    var deviceModel: String,
    val deviceAddress: String,
    var burntPower:Int,
    var selectedScene : Int,
    var lockTime: Boolean,
    @ColumnInfo(name = "burntPowerLocked")
    var lockBurnPower: Boolean,
    var lockScenes: Boolean,
    @ColumnInfo(name = "ledsLocked")
    var lockLeds: Boolean,
    var serial_number:String? = ""
){
    var status:DeviceStatus? = null
    var lastTurnOffTime: Long = 0
    // Server challenge
    var sc : ByteArray = ByteArray(16)
    // Client challenge
    var cc : ByteArray = ByteArray(16)
    // Client response
    var cr : ByteArray = ByteArray(16*2)
    // Server response
    var sr : ByteArray = ByteArray(16)
    /**
     * Has 32 bytes only while cc and sc are 16 each; setChallenge replaces it.
     */
    var challenge : ByteArray = ByteArray(16*2)

    companion object{
        // Each pair spans six positions (0x00 to 0x06, 0x06 to 0x0c), and each END equals the next
        // START.
        const val IDLE_RGBTOP_START = 0x00
        const val IDLE_RGBTOP_END = 0x06
        const val IDLE_RGBDWN_START = 0x06
        const val IDLE_RGBDWN_END = 0x0c
        const val IDLE_CONFIGTOP_START = 0x00
        const val IDLE_CONFIGTOP_END = 0x06
        const val IDLE_CONFIGDWN_START = 0x06
        const val IDLE_CONFIGDWN_END = 0x0c
        private const val HASH_ALGORITHM = "HmacSHA256"
    }

    /**
     * Sets a random byte array of 16 bytes
     */
    fun setScValue(){
        val random = SecureRandom()
        // Fills sc in place, so the 16-byte size of sc sets how many random bytes are drawn.
        random.nextBytes(sc)
    }

    /**
     * Sets the challenge to the client challenge followed by the server challenge (32 bytes)
     */
    fun setChallenge(){
        // Order matters: client bytes come first, so swapping them changes the MAC in setResponse.
        challenge = cc + sc
    }

    /**
     * Generates the server response (16 bytes)
     */
    fun setResponse(){
        val hashedKey: String = challenge.getCharString().hashMac(DEVICE_SECRET1.getCharString(), HASH_ALGORITHM)
        // Keeps only the first 32 characters of the MAC string; toHexByteArray turns them into sr.
        val str = hashedKey.substring(0,32)
        sr = str.toHexByteArray()
    }
}
