package com.evvirel.nebben.utilities

/**
 * All keys below are stored in the preferences file of this name, so renaming one orphans values
 * already saved.
 */
const val CUSTOM_PREFS_FILENAME = "com.evvirel.nebben"
const val USER_TOKEN = "userToken"
const val TOKEN_TYPE = "tokenType"
const val TOKEN_EXPIRE = "tokenExpireDate"
const val REFRESH_TOKEN = "refreshToken"
const val USER_LOCALE = "userLocale"
const val APP_MIN_VERSION = "appMinVersion"
const val APP_CURRENT_VERSION = "appCurrentVersion"

const val AFFILIATION_CODE = "affiliationCode"

const val USER_ID = "userId"
const val USER_NAME = "userName"
const val USER_EMAIL = "userEmail"
