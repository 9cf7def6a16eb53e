/*
 * Checks three Wire-generated reader messages against bytes that carry fields the messages don't
 * declare. Those bytes must be kept as unknown fields through decoding, re-encoding, size,
 * equality, hashing, the builder and copy, while redact drops them and gives back the empty
 * message.
 */
package com.stripe.bbpos.sdk

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ReaderMessagesTest {
    // Fields 1 (varint 150) and 2 (the string "hi") of a newer schema than these empty messages.
    private val newer: ByteString = "089601120268 69".replace(" ", "").decodeHex()

    /**
     * The hash is compared between two separate decodes, so it has to come from the contents, not
     * from the object's identity.
     */
    private fun <M : Message<M, *>> check(adapter: ProtoAdapter<M>, empty: M, build: (M) -> M, copy: (M) -> M) {
        val message = adapter.decode(newer)
        assertEquals(newer, message.unknownFields)
        assertArrayEquals(newer.toByteArray(), adapter.encode(message))
        assertEquals(newer.size, adapter.encodedSize(message))
        assertEquals(adapter.decode(newer), message)
        assertEquals(adapter.decode(newer).hashCode(), message.hashCode())
        assertNotEquals(empty, message)
        assertEquals(message, build(message))
        assertEquals(message, copy(message))
        // redact clears the unknown fields, so the redacted message equals the empty one and
        // encodes to zero bytes.
        assertEquals(empty, adapter.redact(message))
        assertEquals(0, adapter.encode(adapter.redact(message)).size)
        assertEquals(empty, adapter.decode(ByteArray(0)))
    }

    @Test
    fun unknownFieldsSurviveEncodeDecodeBuilderAndCopyButNotRedact() {
        check(ConnectReaderRequest.ADAPTER, ConnectReaderRequest(), { it.newBuilder().build() }, { it.copy() })
        check(ConnectReaderResponse.ADAPTER, ConnectReaderResponse(), { it.newBuilder().build() }, { it.copy() })
        check(ReaderConnectedResult.ADAPTER, ReaderConnectedResult(), { it.newBuilder().build() }, { it.copy() })
    }
}
