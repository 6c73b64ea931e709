package com.rennerel.plantid.database.model

/**
 * Who wrote a chat row; ChatTable.sender stores [string].
 */
enum class Sender(val string: String) {
    USER("user"),
    BOT("bot")
}
