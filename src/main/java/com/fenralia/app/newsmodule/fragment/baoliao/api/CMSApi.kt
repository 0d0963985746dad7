/*
 * Turns picked media and their local files into the multipart parts of an upload request.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState
import com.talberio.common.util.crms.ProgressRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import java.io.File

object CMSApi {
    /** One "files[]" part per file, each body reporting its upload progress to the file's callback. */
    @JvmStatic
    fun filesToMultipartBodyParts(files: Map<LocalMediaWithState, File>, callbacks: Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks>): List<MultipartBody.Part> =
        files.map { (media, file) ->
            val type = (media.localMedia.mimeType?.takeIf { it.contains("/") } ?: "image/jpeg").toMediaTypeOrNull()
            // The media type is the item's mime type when it contains a slash, otherwise
            // image/jpeg. So "video/mp4" stays, while a null or "mp4" becomes image/jpeg. A media
            // with no entry in callbacks gets a null callback.
            MultipartBody.Part.createFormData("files[]", file.name, ProgressRequestBody(file, type, file.name, callbacks[media]))
        }
}
