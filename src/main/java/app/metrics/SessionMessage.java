/*
 * Protobuf nano message with timestamp as fixed64 field 1, count as int32 field 2, a nested
 * ExtraInfo as field 3 and a repeated MetricsReport list as field 6. computeSerializedSize,
 * mergeFrom and writeTo must agree on these numbers and wire types, and a null field is absent in
 * all three. mergeFrom appends each run of field 6 records to the existing list and merges field 3
 * into any existing ExtraInfo. Unknown fields are kept and written last.
 */
package app.metrics;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.UnsupportedEncodingException;

public final class SessionMessage extends ExtendableMessageNano
{
    public Long timestamp;
    public Integer count;
    public ExtraInfo extra;
    /**
     * mergeFrom never writes into the current array; it copies into a new one, so this initial
     * array stays unchanged.
     */
    public MetricsReport[] items;
    
    public SessionMessage() {
        this.timestamp = null;
        this.count = null;
        this.extra = null;
        this.items = MetricsReport.emptyArray();
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        final Long timestamp = this.timestamp;
        if (timestamp != null) {
            // fixed64 always costs a 1-byte tag plus 8 bytes, so 9 for any timestamp.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeFixed64Size(1, timestamp);
        }
        final Integer count = this.count;
        if (count != null) {
            // int32 is a varint: count 3 adds 2 bytes, and a negative count adds 11.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, count);
        }
        final ExtraInfo extra = this.extra;
        if (extra != null) {
            // Sized through ExtraInfo's own serialized size, plus its tag and length prefix.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(3, extra);
        }
        final MetricsReport[] items = this.items;
        if (items != null && items.length > 0) {
            for (int n2 = 0; n2 < this.items.length; ++n2) {
                final MetricsReport metricsReport = this.items[n2];
                if (metricsReport != null) {
                    // Tag 6 << 3 | 2 = 50 still fits in one byte.
                    n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(6, metricsReport);
                }
            }
        }
        return n;
    }
    
    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano codedInputByteBufferNano) {
        while (true) {
            final int tag = codedInputByteBufferNano.readTag();
            if (tag == 0) {
                break;
            }
            // 9 is field 1 as fixed64 (1 << 3 | 1), 16 is field 2 as a varint, and 26 and 50 are
            // fields 3 and 6, length-delimited.
            if (tag == 9) {
                this.timestamp = codedInputByteBufferNano.readFixed64();
            }
            else if (tag == 16) {
                this.count = codedInputByteBufferNano.readInt32();
            }
            else if (tag == 26) {
                // A repeated field 3 merges into the existing ExtraInfo rather than replacing it.
                if (this.extra == null) {
                    this.extra = new ExtraInfo();
                }
                codedInputByteBufferNano.readMessage(this.extra);
            }
            else if (tag == 50) {
                // Counts the consecutive field 6 records ahead, including this one, so the array
                // is sized once per run.
                final int repeatedFieldArrayLength = WireFormatNano.getRepeatedFieldArrayLength(codedInputByteBufferNano, 50);
                final MetricsReport[] items = this.items;
                int n;
                if (items == null) {
                    n = 0;
                }
                else {
                    n = items.length;
                }
                // With 1 existing item and a run of 2, the new array holds 3: index 0 is copied,
                // and 1 and 2 are read.
                final MetricsReport[] items2 = new MetricsReport[repeatedFieldArrayLength + n];
                int i = n;
                if (n != 0) {
                    System.arraycopy(items, 0, items2, 0, n);
                }
                // Every element but the last is followed by the tag of the next one
                while (i < items2.length - 1) {
                    codedInputByteBufferNano.readMessage(items2[i] = new MetricsReport());
                    codedInputByteBufferNano.readTag();
                    ++i;
                }
                // The last record is read without consuming the tag after it, so the outer loop's
                // readTag sees the next field.
                codedInputByteBufferNano.readMessage(items2[i] = new MetricsReport());
                this.items = items2;
            }
            else if (!super.storeUnknownField(codedInputByteBufferNano, tag)) {
                break;
            }
        }
        return this;
    }
    
    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        final Long timestamp = this.timestamp;
        if (timestamp != null) {
            codedOutputByteBufferNano.writeFixed64(1, timestamp);
        }
        final Integer count = this.count;
        if (count != null) {
            codedOutputByteBufferNano.writeInt32(2, count);
        }
        final ExtraInfo extra = this.extra;
        if (extra != null) {
            codedOutputByteBufferNano.writeMessage(3, extra);
        }
        final MetricsReport[] items = this.items;
        if (items != null && items.length > 0) {
            // Null elements are skipped, as in computeSerializedSize, so the written bytes match
            // the computed size.
            int n = 0;
            while (true) {
                final MetricsReport[] items2 = this.items;
                if (n >= items2.length) {
                    break;
                }
                final MetricsReport metricsReport = items2[n];
                if (metricsReport != null) {
                    codedOutputByteBufferNano.writeMessage(6, metricsReport);
                }
                ++n;
            }
        }
        // Unknown fields are appended after all known fields.
        super.writeTo(codedOutputByteBufferNano);
    }
}
