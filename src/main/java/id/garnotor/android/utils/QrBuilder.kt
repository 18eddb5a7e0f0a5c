/*
 * Renders text to a QR bitmap with ZXing: the writer returns a module matrix already scaled to the
 * requested size, which is copied pixel by pixel into an int array and written to the bitmap in
 * one call. Size and colours are mutable and read only when build runs, so they must be set before
 * it.
 */
package id.garnotor.android.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Dark and light colours of a QR code (ARGB ints).
 */
data class QrColors(val dark: Int, val light: Int)

/**
 * Draws [text] as a QR code bitmap of [width] x [height] pixels in [colors].
 */
class QrBuilder(private val text: String?) {

    /**
     * Opaque black and white; the ff alpha byte makes toInt() negative, as ARGB ints usually are.
     */
    var colors: QrColors = QrColors(0xff000000.toInt(), 0xffffffff.toInt())
    var width: Int = 300
    var height: Int = 300

    /**
     * The QR code bitmap; plain light colour when there is no text to encode.
     */
    fun build(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        if (text.isNullOrEmpty()) {
            bitmap.eraseColor(colors.light)
            return bitmap
        }
        // MARGIN 1 keeps a one-module quiet zone instead of ZXing's wider default border, and
        // UTF-8 lets non-Latin text be encoded.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        // The matrix is width x height; when the modules do not divide the size evenly, ZXing
        // centres the code and leaves the rest light.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        // Row-major layout: index y * width + x matches setPixels with stride width.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) colors.dark else colors.light
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
