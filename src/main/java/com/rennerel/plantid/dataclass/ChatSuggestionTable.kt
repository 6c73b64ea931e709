/*
 * Defines a Room table of per-language chat suggestion strings, keyed by an id that the caller
 * must supply because autoGenerate is false.
 */
package com.rennerel.plantid.dataclass

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_suggestion_table")
data class ChatSuggestionTable(@PrimaryKey(autoGenerate = false)val id:String,val language: String,val suggestionString:String)
