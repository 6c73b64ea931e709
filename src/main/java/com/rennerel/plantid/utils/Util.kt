/*
 * Shared helpers for analytics logging, connectivity checks, back navigation, Play Store and share
 * intents, date conversion, Firestore mapping, relative-time text and photo rotation. Each table
 * model is turned into a Firestore field map by its toMap, with LocalDateTime fields stored as
 * Timestamps through localDateToTimeStamp. The matching DocumentSnapshot readers rebuild the
 * models and fall back to other field shapes, such as dates stored as "yyyy-MM-dd HH:mm:ss"
 * strings or a thumbnail taken from the stored JSON. share_image_to_app depends on shareMethod to
 * write the bitmap and return a content Uri. In Util, both rotate methods pass through the private
 * upright helper.
 */
package com.rennerel.plantid.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.util.Base64
import android.os.Environment
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.navigation.NavHostController
import com.google.firebase.Timestamp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.gson.Gson
import com.rennerel.plantid.R
import com.rennerel.plantid.database.model.FolderTable
import com.rennerel.plantid.database.model.HistoryTable
import com.rennerel.plantid.database.model.MyGardenTable
import com.rennerel.plantid.database.model.NotesTable
import com.rennerel.plantid.database.model.ReminderTable
import com.rennerel.plantid.response.plantDetails.PlantIdResponse
import kotlinx.coroutines.delay
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Logs an event with no parameters. Any exception from getting the instance or from logging is
 * printed and swallowed, so callers never see a failure.
 */
fun Context.FirebaseEvent(string: String) {
    try {
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.logEvent(string, null)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The extension above compiles to a static method that takes (Context, String), the same JVM
 * signature as this function, so the JvmName is needed to avoid a clash.
 */
@JvmName("firebaseEventOf")
fun FirebaseEvent(context: Context, eventName: String) = context.FirebaseEvent(eventName)

/**
 * Returns true only when the active network reports Wi-Fi or cellular transport. Other transports,
 * a missing active network or missing capabilities give false. Only the transport type is checked
 * here, not any capability flag.
 */
fun isConnected(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    return when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
        else -> false
    }
}

/**
 * Renamed for the JVM for the same reason as firebaseEventOf, since both functions would compile
 * to isConnected(Context).
 */
@JvmName("isConnectedOf")
fun Context.isConnected() = isConnected(this)

/**
 * Reports every second whether the device is offline (true) until the calling coroutine is
 * cancelled.
 */
suspend fun noInternetConnectionCheck(onResult: (Boolean) -> Unit, context: Context) {
    // The loop has no exit of its own. It ends only when the coroutine is cancelled and delay
    // throws. The first result is reported at once, before the first wait.
    while (true) {
        onResult(!isConnected(context))
        delay(1000)
    }
}

/**
 * A null packageName throws a NullPointerException out of this function, because only
 * NameNotFoundException is caught.
 */
fun isApplicationInstalled(packageName: String?, activity: Activity): Boolean {

    return try {
        activity.packageManager.getPackageInfo(packageName!!, PackageManager.GET_META_DATA)
        true
    } catch (ignoreExecption: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Pops only when a previous entry exists, so the start destination is not popped here.
 */
fun  GoBack(navController: NavHostController) {
    if (navController.previousBackStackEntry != null) {
        navController.popBackStack()
    }
}



fun open_app_in_playStore(app_package_name: String, activity: Activity) {
    try {
         activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("market://details?id=$app_package_name")
            }
        )
    } catch (ignored: Exception) {
    }
}
/**
 * Caps the token count by exact model name. For example, ("gpt-4", 10000) gives 8000,
 * ("gpt-3.5-turbo", 3000) stays 3000, and an unknown model with 5000 gives 2000. Values under the
 * cap, including zero or negatives, pass through unchanged.
 */
fun adjustMaxToken(model: String, maxToken: Int): Int {
    val validatedMaxToken = when (model) {
        "gpt-3.5-turbo" -> maxToken.coerceAtMost(4000) // Limit to a safe maximum
        "gpt-4" -> maxToken.coerceAtMost(8000)
        else -> maxToken.coerceAtMost(2000) // Default limit
    }
    return validatedMaxToken
}

/**
 * Renamed for the JVM, because the extension would otherwise share the (String, Int) signature of
 * adjustMaxToken.
 */
@JvmName("adjustMaxTokenOf")
fun String.adjustMaxToken(maxToken: Int) = adjustMaxToken(this, maxToken)
/**
 * Takes the first decimal number only. "grows 12.5 to 20.75 cm" gives 12.5, while "12 cm" has no
 * decimal point and gives null. A leading minus is not matched, so "-3.5" yields 3.5.
 */
fun extractPointValue(input: String): Float? {
    // Regular expression to find numbers with a decimal point preceded and followed by digits
    val regex = Regex("\\d+\\.\\d+")
    val matchResult = regex.find(input)

    // Extracting the value, if found
    return matchResult?.value?.toFloatOrNull()
}

/**
 * Returns popBackStack's result, or null when there is nothing to go back to, so callers can tell
 * "no previous entry" apart from a failed pop.
 */
fun NavHostController.navBack(): Boolean? = if (previousBackStackEntry != null) popBackStack() else null

@JvmName("navBackOf")
fun navBack(navController: NavHostController) = navController.navBack()

/**
 * The LocalDateTime is read as a time in the device's default zone, so the stored instant depends
 * on that zone.
 */
fun LocalDateTime.toTimestamp(): Timestamp {
    val date = Date.from(this.atZone(ZoneId.systemDefault()).toInstant())
    return Timestamp(date)
}

/**
 * Converts to milliseconds and drops any sub-millisecond part. For example, seconds = 2 and
 * nanoseconds = 500_000_000 gives 2_500_000_000 / 1_000_000 = 2500 ms. The seconds * 10^9 product
 * fits a Long only up to about 9.2 billion seconds.
 */
fun Timestamp.toLocalDateTime(): LocalDateTime {
    // Combine seconds and nanoseconds into epoch milliseconds
    return LocalDateTime.ofInstant(
        Instant.ofEpochMilli((this.seconds * 1000000000 + this.nanoseconds) / 1000000),
        ZoneId.systemDefault()
    )
}

//LocalDateTime to Timestamp
fun localDateToTimeStamp(date : LocalDateTime) : Timestamp{
    // Does the same zone conversion as toTimestamp. Every toMap function below uses this one for
    // its date fields.
    return Timestamp(Date.from( date.atZone(ZoneId.systemDefault()).toInstant()))
}

/**
 * Goes through Date, which holds milliseconds, so nanoseconds below a millisecond are lost.
 */
fun Timestamp.timestampToLocalDateTime(): LocalDateTime {
    // Convert Timestamp to Date
    val date: Date = this.toDate()
    // Convert Date to LocalDateTime
    return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
}

/**
 * Accepts only the exact "yyyy-MM-dd HH:mm:ss" shape. An ISO string with a "T" separator or with
 * fractional seconds throws DateTimeParseException.
 */
fun String.stringToLocalDateTime(): LocalDateTime {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    val localDateTime = LocalDateTime.parse(this, formatter)
    return localDateTime
}

/**
 * The keys must match the names read by toHistoryTable, including spellings such as "jsonStrin"
 * and "SaveDefualtName". Both date fields are written as Timestamps.
 */
fun HistoryTable.toMap(): Map<String, Any?> {
    return hashMapOf(
        "id" to this.id,
        "jsonStrin" to this.jsonStrin,
        "DateAdd" to localDateToTimeStamp(this.dateAdd),
        "isMyGarden" to this.isMyGarden,
        "isHealthString" to this.isHealthString,
        "EditableName" to this.editableName,
        "SaveDefualtName" to this.saveDefualtName,
        "Plant_Title" to this.plant_Title,
        "Scientific_name" to this.scientific_name,
        "thumbnailURL" to this.thumbnailURL,
        "date_toMap" to localDateToTimeStamp(this.date_toMap),
        "is_map_add" to this.is_map_add,
        "latitude_map" to this.latitude_map,
        "longitude_map" to this.longitude_map
    )
}

/**
 * DateAdd and created_at are written as Timestamps. folder_ID is written as it is, and
 * toMyGardenTable replaces an empty value with "General" when reading it back.
 */
fun MyGardenTable.toMap(): Map<String, Any?> {
    return mutableMapOf(
        "id" to this.id,
        "HistoryId" to this.historyId,
        "SeeAlternativeID" to this.seeAlternativeID,
        "SeeAlternativeCustomID" to this.seeAlternativeCustomID,
        "jsonStr" to this.jsonStr,
        "DateAdd" to localDateToTimeStamp(this.dateAdd),
        "isMyGarden" to this.isMyGarden,
        "isSetReminder" to this.isSetReminder,
        "isSetReminderTitle" to this.isSetReminderTitle,
        "isSetValueReminder" to this.isSetValueReminder,
        "EditableName" to this.editableName,
        "SaveDefualtName" to this.saveDefualtName,
        "Plant_Title" to this.plant_Title,
        "Scientific_name" to this.scientific_name,
        "isHealthString" to this.isHealthString,
        "thumbnailURL" to this.thumbnailURL,
        "created_at" to localDateToTimeStamp(this.created_at),

        "folder_ID" to this.folder_ID,
    )
}

/**
 * DateAdd is written as a Timestamp, which is the only form toNotesTable accepts.
 */
fun NotesTable.toMap(): Map<String, Any?> {
    return mutableMapOf(
        "id" to this.id,
        "notes_String" to this.notes_String,
        "DateAdd" to localDateToTimeStamp(this.dateAdd),
        "myGarden_id" to this.myGarden_id
    )
}

/**
 * The JSON is written under both "jsonString" and "jsonStrin", so toReminderTable can read
 * documents that use either key.
 */
fun ReminderTable.toMap(): Map<String, Any?> {
    return mutableMapOf(
        "id" to this.id,
        "MyGardenid" to this.myGardenid,
        "jsonString" to this.jsonString,
        "jsonStrin" to this.jsonString,
        "ReminderTime" to localDateToTimeStamp(this.reminderTime),
        "isMyGarden" to this.isMyGarden,
        "isSetReminderTitle" to this.isSetReminderTitle,
        "isSetValueReminder" to this.isSetValueReminder,
        "EditableName" to this.editableName,
        "SaveDefualtName" to this.saveDefualtName,
        "Plant_Title" to this.plant_Title,
        "Scientific_name" to this.scientific_name,
        "thumbnailURL" to this.thumbnailURL

    )
}

fun FolderTable.toMap(): Map<String, Any?> {
    return mutableMapOf(
        "folder_ID" to this.folder_ID,
        "folder_Emoji" to this.folder_Emoji,
        "folder_Name" to this.folder_Name,
    )
}

/**
 * Every field is cast with as, so a missing or wrongly typed field throws and no ReminderTable is
 * returned.
 */
fun DocumentSnapshot.toReminderTable(): ReminderTable {
    return ReminderTable(
        id = this["id"] as String,
        myGardenid = this["MyGardenid"] as String,
        jsonString = try {
            // If "jsonString" is absent or not a String, the cast throws and the value is read
            // from "jsonStrin" instead.
            this["jsonString"] as String
        }catch (ignore : Exception){
            this["jsonStrin"] as String
        },
        reminderTime = (this["ReminderTime"] as Timestamp).timestampToLocalDateTime(),
        isMyGarden = this["isMyGarden"] as Boolean,
        isSetReminderTitle = this["isSetReminderTitle"] as String,
        isSetValueReminder = this["isSetValueReminder"] as String,
        editableName = this["EditableName"] as String,
        saveDefualtName = this["SaveDefualtName"] as String,
        plant_Title = this["Plant_Title"] as String,
        scientific_name = this["Scientific_name"] as String,
        thumbnailURL = this["thumbnailURL"] as String
    )
}

/**
 * DateAdd is tried as a Timestamp first, then as a "yyyy-MM-dd HH:mm:ss" string. When date_toMap
 * is not a Timestamp, it is parsed from the DateAdd string instead.
 */
fun DocumentSnapshot.toHistoryTable(): HistoryTable {
    return HistoryTable(
        id = this["id"] as String,
        jsonStrin = this["jsonStrin"] as String,
        dateAdd = try {
            (this["DateAdd"] as Timestamp).timestampToLocalDateTime()
        }catch (ignore : Exception){
            (this["DateAdd"] as String).stringToLocalDateTime()
        },
        isMyGarden = this["isMyGarden"] as Boolean,
        isHealthString = this["isHealthString"] as String,
        editableName = this["EditableName"] as String,
        saveDefualtName = this["SaveDefualtName"] as String,
        plant_Title = this["Plant_Title"] as String,
        scientific_name = this["Scientific_name"] as String,
        thumbnailURL = try {
            // When thumbnailURL is absent, the stored plant JSON is parsed and the first image's
            // url is used. Any failure along that path gives "".
            this["thumbnailURL"] as String
        }catch (_:Exception){
            try {
                val gson = Gson()
                val myPlantModel = gson.fromJson(this["jsonStrin"] as String, PlantIdResponse::class.java)
                val imgUrl = myPlantModel.images.getOrNull(0)?.url?:""
                imgUrl
            }catch (_:Exception){""}
        },
        date_toMap = try {
            (this["date_toMap"] as Timestamp).timestampToLocalDateTime()
        }catch (ignore : Exception){
            (this["DateAdd"] as String).stringToLocalDateTime()
        },
        is_map_add = this["is_map_add"] as Boolean,
        latitude_map = this["latitude_map"] as String,
        longitude_map = this["longitude_map"] as String
    )
}

/**
 * DateAdd and created_at accept either a Timestamp or a "yyyy-MM-dd HH:mm:ss" string. A null or
 * empty folder_ID becomes "General", and a value that is not a String is converted with toString.
 */
fun DocumentSnapshot.toMyGardenTable(): MyGardenTable {
    return MyGardenTable(
        id = this["id"] as String,
        historyId = this["HistoryId"] as String,
        seeAlternativeID = this["SeeAlternativeID"] as String,
        seeAlternativeCustomID = this["SeeAlternativeCustomID"] as String,
        jsonStr = this["jsonStr"] as String,
        dateAdd = try {
            (this["DateAdd"] as Timestamp).timestampToLocalDateTime()
        }catch (ignore : Exception){
            (this["DateAdd"] as String).stringToLocalDateTime()
        },
        isMyGarden = this["isMyGarden"] as Boolean,
        isSetReminder = this["isSetReminder"] as Boolean,
        isSetReminderTitle = this["isSetReminderTitle"] as String,
        isSetValueReminder = this["isSetValueReminder"] as String,
        editableName = this["EditableName"] as String,
        saveDefualtName = this["SaveDefualtName"] as String,
        plant_Title = this["Plant_Title"] as String,
        scientific_name = this["Scientific_name"] as String,
        isHealthString = this["isHealthString"] as String,
        thumbnailURL = this["thumbnailURL"] as String,
        created_at = try {
            (this["created_at"] as Timestamp).timestampToLocalDateTime()
        }catch (ignore : Exception){
            (this["created_at"] as String).stringToLocalDateTime()
        },
        folder_ID = (this["folder_ID"] ?: "").toString().ifEmpty { "General" }
    )
}

/**
 * DateAdd must be a Timestamp here, because this reader has no string fallback.
 */
fun DocumentSnapshot.toNotesTable(): NotesTable {
    return NotesTable(
        id = this["id"] as String,
        notes_String = this["notes_String"] as String,
        dateAdd = (this["DateAdd"] as Timestamp).timestampToLocalDateTime(),
        myGarden_id = this["myGarden_id"] as String,
    )
}

fun DocumentSnapshot.toFolderTable(): FolderTable {
    return FolderTable(
        folder_ID = this["folder_ID"] as String,
        folder_Name = this["folder_Name"] as String,
        folder_Emoji = this["folder_Emoji"] as String,
    )
}

/**
 * The intent targets one package only. If shareMethod returns null, the stream extra is null, and
 * any failure to start the activity is ignored.
 */
fun share_image_to_app(app_package_name: String, bitmap: Bitmap, activity: Activity) {
    try {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage(app_package_name)
        intent.putExtra(Intent.EXTRA_STREAM, shareMethod(bitmap, activity))
        intent.type = "image/*"
        activity.startActivity(intent)
    } catch (ignored: Exception) {
    }
}

/**
 * Writes the bitmap as PNG to a fixed file name in the app's external Pictures folder, replacing
 * the previous share, and returns a content Uri from FileProvider. The authority is packageName +
 * ".fileprovider". An IOException gives null, and other exceptions reach the caller.
 */
fun shareMethod(bitmap: Bitmap, activity: Activity): Uri? {
    // This value stays null and is returned only when writing fails with an IOException.
    val uri: Uri? = null
    try {
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "plant_id_res.png")
        val fOut = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
        fOut.close()
        return FileProvider.getUriForFile(
            activity, activity.packageName
                    + ".fileprovider", file
        )
    } catch (e: IOException) {
    }
    return uri
}
/**
 * Returns an unrounded Float. For example, 16 dip at density 2.0 gives 32.0 px.
 */
fun dipToPx(context: Context, dipValue: Float) = dipValue * context.resources.displayMetrics.density

 fun covertTimeToText(context: Context, myDate: Timestamp): String? {
    // toDate().time is already in milliseconds. The check below scales up values that look like
    // seconds: 1_700_000_000 becomes 1_700_000_000_000.
    var myTime = myDate.toDate().time.toLong()
    // Treat values below this threshold as seconds instead of milliseconds
    if (myTime < 1000000000000L) {
        myTime *= 1000
    }

    val now = System.currentTimeMillis()
    val timeText: String
    // Times in the future, or at or before the epoch, give null rather than text.
    if (myTime > now || myTime <= 0) {
        return null
    }

    val diff = now - myTime
    // The bands work like this: 30 s gives just_now, 90 s gives a_minute_ago, 45 min gives "45 " +
    // min_ago, 70 min gives an_hour_ago, 5 h gives "5 " + h_ago, and 30 h gives yesterday.
    timeText = when {
        diff < 60_000L -> {
            context.resources.getString(R.string.just_now)
        }
        diff < 2 * 60_000L -> {
            context.resources.getString(R.string.a_minute_ago)
        }
        diff < 50 * 60_000L -> {
            (diff / 60_000L).toString() + " " + context.resources.getString(R.string.min_ago)
        }
        diff < 90 * 60_000L -> {
            context.resources.getString(R.string.an_hour_ago)
        }
        diff < 24 * 3_600_000L -> {
            (diff / 3_600_000L).toString() + " " + context.resources.getString(R.string.h_ago)
        }
        diff < 48 * 3_600_000L -> {
            context.resources.getString(R.string.yesterday)
        }
        else -> {
            // Whole days, from 2 upward here. For example, 3 days gives "3 " + d_ago, 10 days
            // gives "1 " + wrrk_ago, 45 days gives "1 " + month_ago, and 400 days gives "1 " +
            // year_ago. Months count as 30 days and years as 360.
            val intD = diff / 86_400_000L
            if (intD >= 7) {
                if (intD > 360) {
                    (intD / 360).toString() + " " + context.resources.getString(R.string.year_ago)
                } else if (intD > 30) {
                    (intD / 30).toString() + " " + context.resources.getString(R.string.month_ago)
                } else {
                    (intD / 7).toString() + " " + context.resources.getString(R.string.wrrk_ago)
                }
            } else {
                intD.toString() + " " + context.resources.getString(R.string.d_ago)
            }
        }
    }
    return timeText
}

/**
 * Image helpers for pictures taken or picked by the user.
 */
class Util {
    /** The picked image turned upright by its EXIF orientation; null when that can't be read. */
    fun rotateImageForGallery(context: Context, uri: Uri, bitmap: Bitmap): Bitmap? = try {
        // The stream is closed by use. If the resolver returns a null stream, the result is null
        // without any rotation being tried.
        context.contentResolver.openInputStream(uri)?.use { upright(bitmap, ExifInterface(it)) }
    } catch (e: Exception) {
        null
    }

    /** The photo at path turned upright by its EXIF orientation; null when that can't be read. */
    fun rotateImageForCamera(path: String, bitmap: Bitmap): Bitmap? = try {
        // EXIF is read straight from the file at path, so this needs a real file path rather than
        // a content Uri.
        upright(bitmap, ExifInterface(path))
    } catch (e: Exception) {
        null
    }

    /** The bitmap as a full-quality JPEG in base64, without line breaks. */
    fun getBase64ImageData(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // JPEG keeps no alpha channel, so transparent pixels do not survive the encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private fun upright(bitmap: Bitmap, exif: ExifInterface): Bitmap {
        // Only rotation is applied from the EXIF data, and no mirroring is done.
        val degrees = exif.rotationDegrees
        // Returns the same bitmap object, not a copy, when no rotation is needed.
        if (degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        // Builds a new filtered bitmap and leaves the source as it is. For 90 or 270 degrees, the
        // result's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
