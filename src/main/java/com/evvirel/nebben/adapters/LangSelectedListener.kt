/*
 * Callback that reports the chosen language as a plain string.
 */
package com.evvirel.nebben.adapters

interface LangSelectedListener {
    fun langSelected(lang: String)
}
