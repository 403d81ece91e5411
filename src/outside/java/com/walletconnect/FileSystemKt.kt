/*
 * Extension helpers on FileSystem. They create a directory with its missing ancestors, test
 * whether a path exists, and read metadata or throw. They rely on pathExists, createDirectory and
 * metadataOrNull.
 */
package com.walletconnect

import java.io.FileNotFoundException
import java.io.IOException

@Throws(IOException::class)
fun FileSystem.createDirectories(dir: Path2, mustCreate: Boolean) {
    // Collect the missing directories, outermost first.
    var current = dir
    val missingDirectories = ArrayDeque<Path2>()

    // The walk goes upward until it reaches an existing ancestor or a path with no parent.
    // Ancestors are then created outermost first.
    while (!pathExists(current)) {
        missingDirectories.addFirst(current)
        current = current.parent ?: break
    }

    // If mustCreate is true and dir already exists, the method throws instead of doing nothing.
    if (mustCreate && missingDirectories.isEmpty()) {
        throw IOException("$dir already exist.")
    }

    for (missingDirectory in missingDirectories) {
        createDirectory(missingDirectory)
    }
}

@Throws(IOException::class)
fun FileSystem.exists(path: Path2): Boolean {
    return metadataOrNull(path) != null
}

@Throws(IOException::class)
fun FileSystem.metadataOrThrow(path: Path2): FileMetadata {
    return metadataOrNull(path) ?: throw FileNotFoundException("no such file: $path")
}
