// Stand-in for Firebase Storage (com.google.firebase.storage): objects are files under
// <java.io.tmpdir>/firebase-storage-stand-in/<path>; a download URL is the file:// Uri of that
// file. Operations complete at once; a missing object gives a failed task.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor(internal val root: File) {
    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        private val shared by lazy {
            FirebaseStorage(File(System.getProperty("java.io.tmpdir"), "firebase-storage-stand-in"))
        }

        @JvmStatic
        fun getInstance(): FirebaseStorage = shared
    }
}

class StorageReference internal constructor(val storage: FirebaseStorage, val path: String) {
    private val file get() = File(storage.root, path)

    fun child(pathString: String): StorageReference =
        StorageReference(storage, (path.split('/') + pathString.split('/')).filter { it.isNotEmpty() }.joinToString("/"))

    /**
     * A plain Task is returned, not Firebase's UploadTask, so there is no progress reporting,
     * pause or cancel.
     */
    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> = try {
        require(path.isNotEmpty()) { "Cannot upload to the root reference" }
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        Tasks.forResult(UploadTask.TaskSnapshot(this))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file)) else Tasks.forException(notFound())

    fun delete(): Task<Void> = if (file.isFile && file.delete()) Tasks.forResult<Void>(null) else Tasks.forException(notFound())

    /**
     * Failures here are FileNotFoundException, whereas Firebase Storage reports a
     * StorageException.
     */
    private fun notFound() = FileNotFoundException("Object does not exist at location: $path")

    override fun equals(other: Any?) = other is StorageReference && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "gs://stand-in/$path"
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor(val storage: StorageReference)
}
