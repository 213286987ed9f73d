/*
 * Flags an image as corrupted when it cannot be decoded, or when a band of identical pixels runs
 * across its full width or full height and is thick enough. Each row and column is first marked
 * uniform or not. Adjacent uniform rows or columns are grouped into bands, and each band's share
 * of the image is compared with the matching threshold, given as a fraction from 0 to 1.
 */
package app.util

import android.graphics.BitmapFactory
import android.util.Log
import com.galdavik.txflexapp.logging.LogLevel
import com.galdavik.txflexapp.logging.LogType
import com.galdavik.txflexapp.logging.LogUtility

object CorruptedImageDetector {
    @JvmStatic
    fun isImageCorrupted(
        imagePath: String,
        widthThreshold: Double,
        heightThreshold: Double
    ): Boolean {
        val bitmap = BitmapFactory.decodeFile(imagePath)
            ?: return true // Failed to decode = corrupted

        val width = bitmap.width
        val height = bitmap.height

        Log.i("BitmapUtilities", "Image dimensions: $width x $height")
        Log.i("BitmapUtilities", "Detection thresholds -> Width: $widthThreshold, Height: $heightThreshold")

        // Index y is true when row y has a single color throughout, and index x is true when
        // column x does; in a one-pixel-wide image every row counts as uniform.
        val fullWidthLines = BooleanArray(height) { true }
        val fullHeightLines = BooleanArray(width) { true }

        // Horizontal scan
        for (y in 0 until height) {
            val firstColor = bitmap.getPixel(0, y)
            for (x in 1 until width) {
                if (bitmap.getPixel(x, y) != firstColor) {
                    fullWidthLines[y] = false
                    break
                }
            }
        }

        // Vertical scan
        for (x in 0 until width) {
            val firstColor = bitmap.getPixel(x, 0)
            for (y in 1 until height) {
                if (bitmap.getPixel(x, y) != firstColor) {
                    fullHeightLines[x] = false
                    break
                }
            }
        }

        // Group adjacent lines to get full areas
        fun groupAdjacentLines(lines: BooleanArray): List<Pair<Int, Int>> {
            val result = mutableListOf<Pair<Int, Int>>()
            var start = -1
            for (i in lines.indices) {
                if (lines[i]) {
                    if (start == -1) start = i
                } else if (start != -1) {
                    result.add(Pair(start, i - 1))
                    start = -1
                }
            }
            // Closes a run that reaches the last index.
            if (start != -1) result.add(Pair(start, lines.size - 1))
            return result
        }

        val fullHorizontalAreas = groupAdjacentLines(fullWidthLines)
        val fullVerticalAreas = groupAdjacentLines(fullHeightLines)

        var corrupted = false

        // Check horizontal areas (cover height)
        for ((start, end) in fullHorizontalAreas) {
            val len = end - start + 1
            val ratio = len.toDouble() / height
            val percentage = "%.2f".format(100 * ratio)
            Log.w("BitmapUtilities", "Detected full-width uniform area: ($start, $end) -> Height: $len ($percentage%)")
            if (ratio >= heightThreshold) {
                corrupted = true
            }
        }

        // Check vertical areas (cover width)
        for ((start, end) in fullVerticalAreas) {
            val len = end - start + 1
            val ratio = len.toDouble() / width
            val percentage = "%.2f".format(100 * ratio)
            Log.w("BitmapUtilities", "Detected full-height uniform area: ($start, $end) -> Width: $len ($percentage%)")
            if (ratio >= widthThreshold) {
                corrupted = true
            }
        }

        if (corrupted) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.PIC, "BitmapUtilities - CORRUPTED IMAGE DETECTED")
            return true
        } else {
            Log.i("BitmapUtilities", "NORMAL - No corruption detected")
        }

        return false
    }
}
