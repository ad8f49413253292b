/*
 * Protocol buffer nano message for one histogram report and its nested bucket message, with
 * hand-written size, write and merge code. Fields left null are omitted from the wire.
 * computeSerializedSize must add exactly what writeTo writes, field for field and with the same
 * field numbers. mergeFrom reads tags as (field number << 3) | wire type and keeps unknown fields
 * through the ExtendableMessageNano base.
 */
package app.metrics;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.UnsupportedEncodingException;

public final class MetricsReport extends ExtendableMessageNano {
    /**
     * A shared zero-length array, created lazily under the library lock with double-checked
     * locking; volatile makes the published array visible to other threads.
     */
    private static volatile MetricsReport[] EMPTY_CACHE;

    public Long hash = null;
    public Long sessionId = null;
    public HistogramSample[] samples = HistogramSample.emptyArray();
    public String key = null;
    public Long elapsedMs = null;

    public MetricsReport() {
        unknownFieldData = null;
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    public static MetricsReport[] emptyArray() {
        if (EMPTY_CACHE == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (EMPTY_CACHE == null) {
                    EMPTY_CACHE = new MetricsReport[0];
                }
            }
        }
        return EMPTY_CACHE;
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (hash != null) {
            // Field 1 is fixed64, so its payload is always 8 bytes whatever the hash value.
            size += CodedOutputByteBufferNano.computeFixed64Size(1, hash);
        }
        if (sessionId != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(2, sessionId);
        }
        if (samples != null && samples.length > 0) {
            for (int i = 0; i < samples.length; ++i) {
                final HistogramSample sample = samples[i];
                if (sample != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, sample);
                }
            }
        }
        if (key != null) {
            // Fields 1000 and 1001 have tags 8002 and 8008, which need two varint bytes each.
            size += CodedOutputByteBufferNano.computeStringSize(1000, key);
        }
        if (elapsedMs != null) {
            size += CodedOutputByteBufferNano.computeInt64Size(1001, elapsedMs);
        }
        return size;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            } else if (tag == 9) {
                hash = input.readFixed64();
            } else if (tag == 16) {
                sessionId = input.readInt64();
            } else if (tag == 26) {
                final int count = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                HistogramSample[] items = samples;
                final int length = items == null ? 0 : items.length;
                HistogramSample[] resized = new HistogramSample[count + length];
                if (length != 0) {
                    System.arraycopy(items, 0, resized, 0, length);
                }
                // Each sample but the last is followed by a readTag that consumes the next tag-26
                // header; the last leaves the following tag for the outer loop.
                for (int i = length; i < resized.length - 1; ++i) {
                    resized[i] = new HistogramSample();
                    input.readMessage(resized[i]);
                    input.readTag();
                }
                HistogramSample last = new HistogramSample();
                resized[resized.length - 1] = last;
                input.readMessage(last);
                samples = resized;
            } else if (tag == 8002) {
                key = input.readString();
            } else if (tag == 8008) {
                elapsedMs = input.readInt64();
            } else if (!super.storeUnknownField(input, tag)) {
                break;
            }
        }
        return this;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
        if (hash != null) {
            output.writeFixed64(1, hash);
        }
        if (sessionId != null) {
            output.writeInt64(2, sessionId);
        }
        if (samples != null && samples.length > 0) {
            for (int i = 0; i < samples.length; ++i) {
                final HistogramSample sample = samples[i];
                if (sample != null) {
                    output.writeMessage(3, sample);
                }
            }
        }
        if (key != null) {
            output.writeString(1000, key);
        }
        if (elapsedMs != null) {
            output.writeInt64(1001, elapsedMs);
        }
        // Unknown fields kept from parsing are written after the known ones.
        super.writeTo(output);
    }

    public static final class HistogramSample extends ExtendableMessageNano {
        private static volatile HistogramSample[] EMPTY_CACHE;

        public Long minimum = null;
        public Long maximum = null;
        /**
         * count is an int32 varint; the other fields are int64.
         */
        public Integer count = null;
        public Long sum = null;

        public HistogramSample() {
            unknownFieldData = null;
            cachedSize = -1;
        }

        public static HistogramSample[] emptyArray() {
            if (EMPTY_CACHE == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (EMPTY_CACHE == null) {
                        EMPTY_CACHE = new HistogramSample[0];
                    }
                }
            }
            return EMPTY_CACHE;
        }

        @Override
        protected final int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (minimum != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, minimum);
            }
            if (maximum != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, maximum);
            }
            if (count != null) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, count);
            }
            if (sum != null) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, sum);
            }
            return size;
        }

        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) {
            while (true) {
                int tag = input.readTag();
                if (tag == 0) {
                    break;
                } else if (tag == 8) {
                    minimum = input.readInt64();
                } else if (tag == 16) {
                    maximum = input.readInt64();
                } else if (tag == 24) {
                    count = input.readInt32();
                } else if (tag == 32) {
                    sum = input.readInt64();
                } else if (!super.storeUnknownField(input, tag)) {
                    break;
                }
            }
            return this;
        }

        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws CodedOutputByteBufferNano.OutOfSpaceException, UnsupportedEncodingException {
            if (minimum != null) {
                output.writeInt64(1, minimum);
            }
            if (maximum != null) {
                output.writeInt64(2, maximum);
            }
            if (count != null) {
                output.writeInt32(3, count);
            }
            if (sum != null) {
                output.writeInt64(4, sum);
            }
            super.writeTo(output);
        }
    }
}
