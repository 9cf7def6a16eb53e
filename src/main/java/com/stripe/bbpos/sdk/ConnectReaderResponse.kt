/*
 * Defines a protobuf message that declares no fields and holds only unknownFields, the raw bytes
 * of any tags it was decoded from. The adapter reads every tag into those bytes and writes them
 * back verbatim, so a decode then encode keeps data this schema cannot name. equals, hashCode,
 * copy and the Builder all operate on unknownFields alone, and redact produces a copy with them
 * emptied.
 */
package com.stripe.bbpos.sdk

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class ConnectReaderResponse(
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConnectReaderResponse, ConnectReaderResponse.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the unknown fields in, so calling build() on this builder yields an equal response.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectReaderResponse) return false
    // With no declared fields, unknownFields is the only state that can tell two responses apart.
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ConnectReaderResponse{}"

  fun copy(unknownFields: ByteString = this.unknownFields): ConnectReaderResponse =
      ConnectReaderResponse(unknownFields)

  class Builder : Message.Builder<ConnectReaderResponse, Builder>() {
    override fun build(): ConnectReaderResponse = ConnectReaderResponse(
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConnectReaderResponse> = object :
        ProtoAdapter<ConnectReaderResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      ConnectReaderResponse::class,
      "type.googleapis.com/ConnectReaderResponse",
      Syntax.PROTO_3,
      null,
      "com/stripe/bbpos/sdk/connect_reader.proto"
    ) {
      // Equals the unknown bytes' length, since nothing else is written; empty unknownFields gives
      // 0.
      override fun encodedSize(value: ConnectReaderResponse): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConnectReaderResponse) {
        writer.writeBytes(value.unknownFields)
      }

      // Writes the same bytes as the forward ProtoWriter overload, because the unknown fields are
      // the whole body.
      override fun encode(writer: ReverseProtoWriter, value: ConnectReaderResponse) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ConnectReaderResponse {
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ConnectReaderResponse(
          unknownFields = unknownFields
        )
      }

      // Dropping the unknown fields leaves an instance that encodes to zero bytes.
      override fun redact(value: ConnectReaderResponse): ConnectReaderResponse = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
