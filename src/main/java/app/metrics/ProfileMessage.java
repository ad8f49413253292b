/*
 * Protobuf nano message made of version as int32 field 1, two repeated BlobMessage lists as fields
 * 2 and 3, name as string field 4 and an OptionsMessage as field 5. InstallIdHolder keeps its ID
 * in name and ConsentFlag keeps its flag in options. The repeated fields start as BlobMessage's
 * shared empty array, and mergeFrom appends to them rather than replacing them. Null elements are
 * skipped both when sizing and when writing, so the precomputed size matches the bytes written.
 */
package app.metrics;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.UnsupportedEncodingException;

public final class ProfileMessage extends ExtendableMessageNano
{
    /**
     * Null scalar or message fields are absent; the size and write code also accept a null
     * repeated array.
     */
    public Integer version;
    public BlobMessage[] entries;
    public BlobMessage[] extras;
    public String name;
    public OptionsMessage options;
    
    public ProfileMessage() {
        this.version = null;
        // Sharing this array is harmless, because mergeFrom never writes into the existing array
        // but copies into a new, larger one.
        this.entries = BlobMessage.getEmptyArray();
        this.extras = BlobMessage.getEmptyArray();
        this.name = null;
        this.options = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        final Integer version = this.version;
        if (version != null) {
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(1, version);
        }
        final BlobMessage[] entries = this.entries;
        // Each non-null element counts as its own field 2 record: tag, length varint and the
        // element's own size.
        if (entries != null && entries.length > 0) {
            for (int i = 0; i < this.entries.length; ++i) {
                final BlobMessage blobMessage = this.entries[i];
                if (blobMessage != null) {
                    n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(2, blobMessage);
                }
            }
        }
        final BlobMessage[] extras = this.extras;
        if (extras != null && extras.length > 0) {
            for (int j = 0; j < this.extras.length; ++j) {
                final BlobMessage blobMessage2 = this.extras[j];
                int n2 = n;
                if (blobMessage2 != null) {
                    n2 = n + com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, blobMessage2);
                }
                n = n2;
            }
        }
        final String name = this.name;
        int n3 = n;
        if (name != null) {
            // The length is in UTF-8 bytes, so a 36-character ASCII UUID costs 1 + 1 + 36 = 38
            // bytes.
            n3 = n + com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(4, name);
        }
        final OptionsMessage options = this.options;
        int n4 = n3;
        if (options != null) {
            // The nested options message is sized through its own computeSerializedSize, plus its
            // tag and length prefix.
            n4 = n3 + com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(5, options);
        }
        return n4;
    }
    
    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano codedInputByteBufferNano) {
        while (true) {
            final int tag = codedInputByteBufferNano.readTag();
            if (tag == 0) {
                break;
            }
            // 8 is field 1 as a varint; 18, 26, 34 and 42 are fields 2 to 5, each length-delimited
            // (field << 3 | 2).
            if (tag == 8) {
                this.version = codedInputByteBufferNano.readInt32();
            }
            else if (tag == 18) {
                // Counts how many field 2 records follow in a row, including the current one, so
                // the array grows once per run instead of once per element.
                final int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 18);
                final BlobMessage[] entries = this.entries;
                int n;
                if (entries == null) {
                    n = 0;
                }
                else {
                    n = entries.length;
                }
                // New records go after the existing ones: with 2 existing and a run of 3, the
                // array holds 5, indices 0 and 1 are copied and 2 to 4 are read.
                final BlobMessage[] entries2 = new BlobMessage[repeatedFieldArrayLength + n];
                int i = n;
                if (n != 0) {
                    System.arraycopy(entries, 0, entries2, 0, n);
                }
                // Every element but the last is followed by the tag of the next one
                while (i < entries2.length - 1) {
                    codedInputByteBufferNano.readMessage(entries2[i] = new BlobMessage());
                    // The tag read here is the already-counted field 2 tag, so it is discarded.
                    codedInputByteBufferNano.readTag();
                    ++i;
                }
                // The last record is read without consuming a following tag, so the outer loop's
                // readTag sees whatever field comes next.
                codedInputByteBufferNano.readMessage(entries2[i] = new BlobMessage());
                this.entries = entries2;
            }
            else if (tag == 26) {
                // Same run-sized append as for field 2, applied to field 3.
                final int repeatedFieldArrayLength2 = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 26);
                final BlobMessage[] extras = this.extras;
                int n2;
                if (extras == null) {
                    n2 = 0;
                }
                else {
                    n2 = extras.length;
                }
                final BlobMessage[] extras2 = new BlobMessage[repeatedFieldArrayLength2 + n2];
                int j = n2;
                if (n2 != 0) {
                    System.arraycopy(extras, 0, extras2, 0, n2);
                }
                while (j < extras2.length - 1) {
                    codedInputByteBufferNano.readMessage(extras2[j] = new BlobMessage());
                    codedInputByteBufferNano.readTag();
                    ++j;
                }
                codedInputByteBufferNano.readMessage(extras2[j] = new BlobMessage());
                this.extras = extras2;
            }
            else if (tag == 34) {
                this.name = codedInputByteBufferNano.readString();
            }
            else if (tag == 42) {
                // A repeated options field merges into the existing message instead of replacing
                // it.
                if (this.options == null) {
                    this.options = new OptionsMessage();
                }
                codedInputByteBufferNano.readMessage(this.options);
            }
            else if (!super.storeUnknownField(codedInputByteBufferNano, tag)) {
                break;
            }
        }
        return this;
    }
    
    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        final Integer version = this.version;
        if (version != null) {
            codedOutputByteBufferNano.writeInt32(1, version);
        }
        final BlobMessage[] entries = this.entries;
        // Fields are written in field-number order, and unknown fields come last.
        if (entries != null && entries.length > 0) {
            for (int i = 0; i < this.entries.length; ++i) {
                final BlobMessage blobMessage = this.entries[i];
                if (blobMessage != null) {
                    codedOutputByteBufferNano.writeMessage(2, blobMessage);
                }
            }
        }
        final BlobMessage[] extras = this.extras;
        if (extras != null && extras.length > 0) {
            for (int j = 0; j < this.extras.length; ++j) {
                final BlobMessage blobMessage2 = this.extras[j];
                if (blobMessage2 != null) {
                    codedOutputByteBufferNano.writeMessage(3, blobMessage2);
                }
            }
        }
        final String name = this.name;
        if (name != null) {
            codedOutputByteBufferNano.writeString(4, name);
        }
        final OptionsMessage options = this.options;
        if (options != null) {
            codedOutputByteBufferNano.writeMessage(5, options);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
}
