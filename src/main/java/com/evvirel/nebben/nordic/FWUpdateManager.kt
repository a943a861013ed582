package com.evvirel.nebben.nordic

import android.content.Context
import com.evvirel.nebben.nordic.NordicBleManager.Companion.Attributes
import com.evvirel.nebben.utilities.calculateCRC32
import com.evvirel.nebben.utilities.toHexByteArray
import com.evvirel.nebben.utilities.toHexPairByteArray
import com.evvirel.nebben.ws.UpdateListener
import java.io.File
import java.nio.ByteBuffer

/**
 * PROTOCOL FOR FIRMWARE UPDATE:
 * 1º Communicate HS Data (Master and slave agree on a device to be sent new firmware)
 * 2º Communicate filesize to bootloader
 * 3º Send data
 * 4º Send CRC32 of the data for checking
 * 5º Communicate end of HS
 */
open class FWUpdateManager(context: Context, mFile: File) : NordicBleManager(context) {

    private var mIndex = 1
    private var mData = mFile.readBytes()
    private var mCRC32 = mData.calculateCRC32()
    /**
     * Length is sent as hex pairs of the file size, e.g. 0x1A2B for 6699 bytes.
     */
    private var mFileLength = Integer.toHexString(mFile.length().toInt()).toHexPairByteArray()
    private var mOffset = 0
    private var mRemainingDataSize = mData.size
    private lateinit var mUpdateListener: UpdateListener

    companion object {
        private const val COMMAND_START_HS = "7F"
        private val DATA_START_HS = "93E200B75B228464".toHexByteArray()
        private const val COMMAND_LENGTH = "B2"
        private const val COMMAND_DATA = "B4"
        private const val COMMAND_CRC_CHECK = "B7"
        private const val COMMAND_END_HS = "8F"
        /**
         * Each data frame carries at most this many file bytes plus three header bytes.
         */
        private const val MAX_CHUNK_SIZE = 182

        private val DATA_END_HS = "C6CB41D092F846FB".toHexByteArray()
    }

    init {
        NordicBleManager.mNotifiedListener = object : NordicBleManager.NotifiedCharacteristicListener {
            override fun onNotified(isOk: Boolean) {
                // A rejected step ends the update with an error naming the step.
                if (!isOk) {
                    mUpdateListener.onError(mIndex.toString())
                    return
                }
                if (mIndex == 3) { // it's sending firmware data
                    // Notifications while mIndex is 3 are chunk acknowledgements; the next chunk
                    // starts at mOffset, and only when nothing remains does the sequence move on
                    // to the CRC step.
                    mRemainingDataSize = mData.size - mOffset
                    if (mRemainingDataSize > 0) {
                        sendChunk(mOffset)
                    } else { // All data is done
                        ++mIndex
                        sendCommand(COMMAND_CRC_CHECK, mCRC32)
                    }
                } else {
                    // Steps advance only on device notifications, in the order of the protocol
                    // above; any step past 5 ends the update.
                    ++mIndex
                    when (mIndex) {
                        2 -> sendCommand(COMMAND_LENGTH, mFileLength)
                        3 -> sendChunk()
                        5 -> sendCommand(COMMAND_END_HS, DATA_END_HS)
                        else -> mUpdateListener.onFinish()
                    }
                }
            }
        }
    }

    /**
     * Start by sending a command
     */
    fun start(listener: UpdateListener) {
        mUpdateListener = listener
        sendCommand(COMMAND_START_HS, DATA_START_HS)
    }

    /**
     * Send a small chunk of the entire file
     * @param offset Offset relative to the beginning of the byte array
     */
    private fun sendChunk(offset: Int = 0) {
        val chunkSize = if (mRemainingDataSize <= MAX_CHUNK_SIZE) mRemainingDataSize else MAX_CHUNK_SIZE
        // mOffset is moved past this chunk before the write completes, so the next notification
        // resumes from the following byte.
        mOffset = offset + chunkSize
        val chunk = mData.copyOfRange(offset, offset + chunkSize)
        sendCommand(COMMAND_DATA, chunk)
    }

    private fun sendCommand(command: String, data: ByteArray) {
        // First -> Command idx
        val id = command.toHexByteArray()
        // Second -> Size
        val size = ByteBuffer.allocate(2).putShort(data.size.toShort()).array()

        manager.writeChar(
            Attributes.FIRMWARE_UPDATE,
            id + size + data,
            object : NordicBleManager.WriteCharacteristicListener {
                override fun onWrited() {
                    if (command == COMMAND_DATA) {
                        // mOffset already points past the chunk just sent.
                        mUpdateListener.updatePercent((mOffset * 100) / mData.size)
                    }
                }

                override fun onFailed() {
                    mUpdateListener.onError(command)
                }
            }
        )
    }
}
