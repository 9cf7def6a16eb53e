/*
 * Defines a protobuf message with no declared fields; its only content is unknownFields, the raw
 * bytes of whatever tags appeared in the input. Decoding reads all tags into those bytes and
 * encoding emits them unchanged, so a decode then encode keeps data this schema does not define.
 * Equality, hashing, copy and the Builder depend only on unknownFields, and redact returns a copy
 * with them cleared.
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

class ReaderConnectedResult(
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ReaderConnectedResult, ReaderConnectedResult.Builder>(ADAPTER, unknownFields) {
  /**
   * Carries the unknown fields over so that newBuilder().build() gives a result equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ReaderConnectedResult) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * Hashes only unknownFields, which keeps it consistent with equals.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String = "ReaderConnectedResult{}"

  fun copy(unknownFields: ByteString = this.unknownFields): ReaderConnectedResult =
      ReaderConnectedResult(unknownFields)

  class Builder : Message.Builder<ReaderConnectedResult, Builder>() {
    override fun build(): ReaderConnectedResult = ReaderConnectedResult(
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ReaderConnectedResult> = object : ProtoAdapter<ReaderConnectedResult>(
      FieldEncoding.LENGTH_DELIMITED,
      ReaderConnectedResult::class,
      "type.googleapis.com/ReaderConnectedResult",
      Syntax.PROTO_3,
      null,
      "com/stripe/bbpos/sdk/connect_reader.proto"
    ) {
      // Nothing is written except the unknown bytes, so the size equals their length; a result
      // with empty unknownFields encodes to 0 bytes.
      override fun encodedSize(value: ReaderConnectedResult): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: ReaderConnectedResult) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ReaderConnectedResult) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ReaderConnectedResult {
        // No tag is declared here, so every tag read is stored in unknownFields.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return ReaderConnectedResult(
          unknownFields = unknownFields
        )
      }

      // Clears the unknown bytes, leaving an instance that encodes to zero bytes.
      override fun redact(value: ReaderConnectedResult): ReaderConnectedResult = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
