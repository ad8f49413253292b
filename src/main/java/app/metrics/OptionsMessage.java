/*
 * Protobuf nano message with an optional bool flag as field 1 and optional int32 limit and retries
 * as fields 2 and 3. A null field is absent and skipped by the size, read and write code alike.
 * ConsentFlag reads and writes flag, and ProfileMessage embeds this message as its field 5.
 * Unknown fields survive a round trip.
 */
package app.metrics;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.UnsupportedEncodingException;

public final class OptionsMessage extends ExtendableMessageNano
{
    public Boolean flag;
    public Integer limit;
    public Integer retries;
    
    public OptionsMessage() {
        this.flag = null;
        this.limit = null;
        this.retries = null;
        this.unknownFieldData = null;
        this.cachedSize = -1;
    }
    
    @Override
    protected final int computeSerializedSize() {
        int n = super.computeSerializedSize();
        final Boolean flag = this.flag;
        if (flag != null) {
            // A bool is one varint byte after a 1-byte tag, so a set flag adds 2 bytes.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeBoolSize(1, flag);
        }
        final Integer limit = this.limit;
        if (limit != null) {
            // int32 is a varint, and a negative value is sign-extended to 10 bytes: limit 5 adds 2
            // bytes, while limit -1 adds 11.
            n += com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(2, limit);
        }
        final Integer retries = this.retries;
        int n2 = n;
        if (retries != null) {
            n2 = n + com.google.protobuf.nano.CodedOutputByteBufferNano.computeInt32Size(3, retries.intValue());
        }
        return n2;
    }
    
    @Override
    public final MessageNano mergeFrom(final CodedInputByteBufferNano codedInputByteBufferNano) {
        while (true) {
            final int tag = codedInputByteBufferNano.readTag();
            // 0 from readTag means end of input.
            if (tag == 0) {
                break;
            }
            // 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (field << 3 | 0); a repeat of a
            // field overwrites the earlier value.
            if (tag == 8) {
                final boolean bool = codedInputByteBufferNano.readBool();
                this.flag = bool;
            }
            else if (tag == 16) {
                this.limit = codedInputByteBufferNano.readInt32();
            }
            else if (tag == 24) {
                this.retries = codedInputByteBufferNano.readInt32();
            }
            else if (!super.storeUnknownField(codedInputByteBufferNano, tag)) {
                break;
            }
        }
        return this;
    }
    
    @Override
    public final void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        final Boolean flag = this.flag;
        if (flag != null) {
            codedOutputByteBufferNano.writeBool(1, flag);
        }
        final Integer limit = this.limit;
        if (limit != null) {
            codedOutputByteBufferNano.writeInt32(2, limit);
        }
        final Integer retries = this.retries;
        if (retries != null) {
            codedOutputByteBufferNano.writeInt32(3, retries);
        }
        // Unknown fields are written after the three known ones.
        super.writeTo(codedOutputByteBufferNano);
    }
}
