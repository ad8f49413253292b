/*
 * Keeps compressed metrics logs in memory, with at most one staged for upload, and persists a
 * trimmed copy through a LogStorage. addLog gzips and hashes a log and appends it. stageLogs marks
 * the newest log and discardStagedLog removes it. loadUnsent appends the stored logs back into
 * memory, and trimLogs writes storage without changing the in-memory list.
 */
package app.metrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

final class UnsentLogStore extends BaseCache {
    private final int minCount;
    private final int maxCount;
    private final ArrayList<BlobMessage> logs = new ArrayList<>();
    private final int maxBytes;
    private final LogStorage storage;
    /**
     * -1 means no log is staged.
     */
    private int stagedIndex = -1;

    final void trimLogs() {
        ArrayList<BlobMessage> unsent = new ArrayList<>();
        int start = logs.size();

        // Walk back from the newest log until both the byte and the count minimum are reached;
        // oversized logs count towards neither.
        int bytesScanned = 0;
        int countScanned = 0;
        int i = start;
        // Example: five logs of 100000 bytes with minCount 1 stop after three steps at 300000
        // bytes, leaving i at 2.
        while (i > 0 && (bytesScanned < this.maxBytes || countScanned < this.minCount)) {
            i--;
            int len = logs.get(i).payload.length;
            if (len <= this.maxCount) {
                bytesScanned += len;
                countScanned++;
            }
        }

        // Every log older than i counts as dropped. So does each oversized log in the kept range,
        // which is also recorded by its size.
        int dropped = i;
        while (i < logs.size()) {
            BlobMessage blob = logs.get(i);
            if (blob.payload.length > this.maxCount) {
                MetricsHistograms.LargeLogHistograms.histogram.record(blob.payload.length);
                dropped++;
            } else {
                unsent.add(blob);
            }
            i++;
        }

        if (dropped > 0) {
            MetricsHistograms.DroppedLogsHistograms.histogram.record(dropped);
        }

        // Saving null when nothing is kept lets the storage clear what it held.
        if (unsent.isEmpty()) {
            storage.save(null);
        } else {
            storage.save(unsent.toArray(new BlobMessage[unsent.size()]));
        }
    }

    final void stageLogs() {
        if (logs.size() == 0) {
            throw new IllegalStateException("No logs to stage.");
        }
        // The newest log is staged, and the index stays in place until discardStagedLog removes
        // that entry.
        stagedIndex = logs.size() - 1;
    }

    final void addLog(byte[] input) {
        BlobMessage blob = new BlobMessage();
        byte[] result = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream stream = null;
        compress:
        {
            try {
                // The stream is closed in finally before toByteArray, which completes the gzip
                // trailer in output; on an IOException result stays null.
                stream = new GZIPOutputStream(output);
                stream.write(input);
            } catch (IOException ignored) {
                break compress;
            } finally {
                Streams.close(stream);
            }
            result = output.toByteArray();
        }
        blob.payload = result;

        byte[] digest;
        try {
            // The digest is taken over the uncompressed input.
            digest = MessageDigest.getInstance("SHA-1").digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        blob.digest = digest;
        blob.createdAt = System.currentTimeMillis() / 1000L;

        logs.add(blob);
        // Records compressed size as a percentage of input size: 1000 bytes compressed to 250
        // record 25.
        MetricsHistograms.CompressionHistograms.histogram.record(blob.payload.length * 100 / input.length);
    }

    UnsentLogStore(LogStorage logStorage, int minLogCount, int maxLogSize) {
        storage = logStorage;
        minCount = minLogCount;
        maxBytes = 300000;
        // A limit of 0 means no per-log size limit.
        if (maxLogSize == 0) {
            maxLogSize = Integer.MAX_VALUE;
        }
        maxCount = maxLogSize;
    }

    final void discardStagedLog() {
        if (!hasStagedLog()) {
            throw new IllegalStateException("No staged log to discard");
        }
        logs.remove(stagedIndex);
        stagedIndex = -1;
    }

    final boolean hasStagedLog() {
        return stagedIndex != -1;
    }

    final boolean hasLogs() {
        return logs.size() > 0;
    }

    final void loadUnsent() {
        BlobMessage[] received = storage.load();

        int state;
        if (received == null) {
            state = 1;
        } else {
            Collections.addAll(logs, received);
            state = 0;
        }

        MetricsHistograms.recordLogRecall(state);
    }

    /**
     * Callers check hasStagedLog first; with the index at -1, ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    final byte[] getStagedLogBytes() {
        return logs.get(stagedIndex).payload;
    }

    final byte[] getStagedHash() {
        return logs.get(stagedIndex).digest;
    }

    interface LogStorage {
        BlobMessage[] load();

        void save(BlobMessage[] blobs);
    }
}
