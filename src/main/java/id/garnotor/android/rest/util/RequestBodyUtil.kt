/*
 * Turns plain strings and image file paths into OkHttp multipart pieces for the Retrofit @Part
 * parameters of the verification and payment uploads.
 */
package id.garnotor.android.rest.util

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Builds the parts of the multipart requests.
 */
object RequestBodyUtil {

    private const val IMAGE_PART = "img"

    /**
     * [value] as a text/plain part.
     */
    fun toRequestBody(value: String): RequestBody {
        // The media type has no charset, so OkHttp encodes the text as UTF-8 and adds
        // charset=utf-8 to the type.
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    /**
     * The image file at [path] as the "img" file part, named after the file. Without a path the
     * part is an empty "img" field, so the server keeps the current picture.
     */
    fun toImagePart(path: String?): MultipartBody.Part {
        if (path.isNullOrEmpty()) {
            return MultipartBody.Part.createFormData(IMAGE_PART, "")
        }
        val file = File(path)
        // The file is read when the request is written, not here, so a missing file shows up as an
        // error of that request.
        val body = RequestBody.create(MediaType.parse("image/*"), file)
        return MultipartBody.Part.createFormData(IMAGE_PART, file.name, body)
    }
}
