package com.walletconnect

import okio.ByteString

/**
 * Represents a WebSocket transport.
 */
interface WebSocketTransport {
  /**
   * Sends a text message.
   *
   * @param text The text message to be sent.
   */
  fun send(text: String): Boolean

  /**
   * Sends binary data.
   *
   * @param bytes The binary data to be sent.
   */
  fun send(bytes: ByteString): Boolean

  /**
   * Closes the WebSocket connection with the specified close code and reason.
   *
   * @param code The close code.
   * @param reason The reason for the closure.
   */
  fun close(code: Int, reason: String?): Boolean

  /**
   * Cancels the WebSocket connection.
   */
  fun cancel()
}
