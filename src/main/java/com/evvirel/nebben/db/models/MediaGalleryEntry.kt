/*
 * Immutable media item record with its file, label, type tags, position and disabled flag.
 */
package com.evvirel.nebben.db.models

data class MediaGalleryEntry(
    val disabled: Boolean,
    val file: String,
    val id: Int,
    val label: String,
    val media_type: String,
    val position: Int,
    val types: List<String>
)
