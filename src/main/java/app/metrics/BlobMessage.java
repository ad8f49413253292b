/*
 * Protobuf nano message with three optional fields: bytes payload as field 1, bytes digest as
 * field 2 and createdAt as fixed64 field 3. computeSerializedSize, mergeFrom and writeTo must all
 * use the same field numbers and wire types. A null field counts as absent and is skipped by all
 * three. Unknown fields survive a read and write round trip. ProfileMessage holds repeated
 * BlobMessage values.
 */
package app.metrics;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;

import java.io.UnsupportedEncodingException;

public final class BlobMessage extends ExtendableMessageNano
{
    /**
     * volatile, so the unlocked read in getEmptyArray sees the array once another thread publishes
     * it.
     */
    private static volatile BlobMessage[] cache;
    /**
     * Null means not set; a non-null empty array is still written as a zero-length field.
     */
    public byte[] payload;
    public byte[] digest;
    public Long createdAt;
    
    public BlobMessage() {
        this.payload = null;
        this.digest = null;
        this.createdAt = null;
        this.unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        this.cachedSize = -1;
    }
    
    /**
     * Double-checked lazy init under the library's shared lock returns one zero-length array,
     * which ProfileMessage uses as the default for its repeated fields.
     */
    public static BlobMessage[] getEmptyArray() {
        if (BlobMessage.cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (BlobMessage.cache == null) {
                    BlobMessage.cache = new BlobMessage[0];
                }
            }
        }
        return BlobMessage.cache;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        final byte[] payload = this.payload;
        if (payload != null) {
            // Counts the tag, the length varint and the bytes, so a 5-byte payload costs 1 + 1 + 5
            // = 7.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(1, payload);
        }
        final byte[] digest = this.digest;
        if (digest != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(2, digest);
        }
        final Long createdAt = this.createdAt;
        int n2 = n;
        if (createdAt != null) {
            // fixed64 always costs 8 bytes plus a 1-byte tag, so 9, whatever the value.
            n2 = n + com.google.protobuf.nano.CodedOutputByteBufferNano.computeFixed64Size(3, createdAt.longValue());
        }
        return n2;
    }
    
    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano codedInputByteBufferNano) {
        while (true) {
            // readTag returns 0 at end of input, which ends the merge.
            final int tag = codedInputByteBufferNano.readTag();
            if (tag == 0) {
                break;
            }
            // A tag is field << 3 | wire type: 10 is field 1 length-delimited (1 << 3 | 2), 18 is
            // field 2, and 25 is field 3 as fixed64 (3 << 3 | 1); a repeated occurrence overwrites
            // the earlier value.
            if (tag == 10) {
                this.payload = codedInputByteBufferNano.readBytes();
            }
            else if (tag == 18) {
                this.digest = codedInputByteBufferNano.readBytes();
            }
            else if (tag == 25) {
                this.createdAt = codedInputByteBufferNano.readFixed64();
            }
            else if (!super.storeUnknownField(codedInputByteBufferNano, tag)) {
                break;
            }
        }
        return this;
    }
    
    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        final byte[] payload = this.payload;
        if (payload != null) {
            codedOutputByteBufferNano.writeBytes(1, payload);
        }
        final byte[] digest = this.digest;
        if (digest != null) {
            codedOutputByteBufferNano.writeBytes(2, digest);
        }
        final Long createdAt = this.createdAt;
        if (createdAt != null) {
            codedOutputByteBufferNano.writeFixed64(3, createdAt);
        }
        // Unknown fields go out after the known ones, in the order they were read.
        super.writeTo(codedOutputByteBufferNano);
    }
}
