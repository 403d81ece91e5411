package com.walletconnect

/** Saving the encrypted-mnemonic QR image to the album: under way, saved, or failed. */
enum class SaveAlbumStatus { LOADING, SUCCESS, FAILED }
