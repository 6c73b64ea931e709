package com.rennerel.plantid.database.model

/**
 * Every field defaults to empty, so the class also has a no-argument constructor.
 */
data class FolderTable(
    val folder_ID: String = "",
    val folder_Emoji: String = "",
    val folder_Name: String = ""
) {
    // Names the folder lists and sheets read; no backing fields, so Firestore mapping is unchanged.
    val id get() = folder_ID
    val folderName get() = folder_Name
}
