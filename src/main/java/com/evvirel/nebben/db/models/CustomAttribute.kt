/*
 * Pairs an attribute code with its value, both kept as strings.
 */
package com.evvirel.nebben.db.models

/**
 * As a data class, equality and hashing compare both fields.
 */
data class CustomAttribute(
    val attribute_code: String,
    val value: String
)
