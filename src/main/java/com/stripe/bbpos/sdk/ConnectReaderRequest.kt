/*
 * Defines a protobuf message with no declared fields, whose only content is the unknownFields
 * bytes it carries. Decoding gathers every tag from the input into unknownFields, and encoding
 * writes those bytes back unchanged, so fields this schema does not know survive a decode followed
 * by an encode. Equality, hashing, copy and the Builder all work on unknownFields alone, and
 * redact clears them.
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

class ConnectReaderRequest(
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ConnectReaderRequest, ConnectReaderRequest.Builder>(ADAPTER, unknownFields) {
  /**
   * Seeds the builder with this message's unknown fields so that build() returns a message equal
   * to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ConnectReaderRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Consistent with equals, which compares only unknownFields, so two instances with equal bytes
   * hash the same.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ConnectReaderRequest{}"

  fun copy(unknownFields: ByteString = this.unknownFields): ConnectReaderRequest =
      ConnectReaderRequest(unknownFields)

  class Builder : Message.Builder<ConnectReaderRequest, Builder>() {
    override fun build(): ConnectReaderRequest = ConnectReaderRequest(
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ConnectReaderRequest> = object : ProtoAdapter<ConnectReaderRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      ConnectReaderRequest::class,
      "type.googleapis.com/ConnectReaderRequest",
      Syntax.PROTO_3,
      null,
      "com/stripe/bbpos/sdk/connect_reader.proto"
    ) {
      // With no declared fields the size is just the unknown bytes; an instance decoded from empty
      // input has empty unknownFields and reports 0.
      override fun encodedSize(value: ConnectReaderRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ConnectReaderRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ConnectReaderRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ConnectReaderRequest {
        // Every tag is unknown to this message, so each one is read into the bytes that become
        // unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ConnectReaderRequest(
          unknownFields = unknownFields
        )
      }

      override fun redact(value: ConnectReaderRequest): ConnectReaderRequest = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
