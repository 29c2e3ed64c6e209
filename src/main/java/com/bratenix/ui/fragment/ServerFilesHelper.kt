package com.bratenix.ui.fragment

import android.content.Context
import com.bratenix.sdk.core.entities.Server
import com.bratenix.sdk.core.utils.FileUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * Removes a server's files from the device: its storage folder and everything below it.
 */
object ServerFilesHelper {

    /**
     * Returns false when the folder cannot be found or not everything in it was deleted.
     */
    fun deleteFilesFor(reference: WeakReference<Context?>, server: Server): Boolean {
        val storagePath = FileUtils.getServerStoragePath(reference, server) ?: return false
        return FileUtils.deleteRecursive(File(storagePath))
    }
}
