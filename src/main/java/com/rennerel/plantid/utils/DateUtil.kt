package com.rennerel.plantid.utils

object DateUtil {
    /**
     * The avatar letter for a user name: its first non-blank character, upper-cased. A blank
     * name gives "".
     */
    fun firstLater(name: String): String = name.trim().take(1).uppercase()
}
