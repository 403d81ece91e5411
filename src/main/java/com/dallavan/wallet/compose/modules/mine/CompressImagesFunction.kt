/*
 * Passes the given files to the Luban builder and returns its result list; compressAndUpload uses
 * it as its map step.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import com.dallavan.wallet.util.luban.Luban
import java.io.File

class CompressImagesFunction(private val activity: Activity): (List<File>) -> List<File> {
    override fun invoke(listFile: List<File>): List<File> {
        return Luban.with(activity)
            .load(listFile)
            .get()
    }
}
