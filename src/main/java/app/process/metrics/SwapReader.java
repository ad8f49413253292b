/*
 * Scans a /proc status file for the VmSwap line and returns its value in bytes. It returns 0 when
 * no line matches or when reading fails, and the reader is closed either way.
 */
package app.process.metrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SwapReader {
    private static final Pattern swapPattern = Pattern.compile("^VmSwap:\\s+([0-9]+) kB$");

    static long readVmSwap(FileReader statusReader) {
        try {
            BufferedReader reader = new BufferedReader(statusReader);
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;
                    Matcher matcher = swapPattern.matcher(line);
                    if (matcher.find()) {
                        // For example, a line reading VmSwap: 128 kB gives 128 * 1024 = 131072
                        // bytes.
                        long swapKb = Long.parseLong(matcher.group(1));
                        return swapKb * 1024L;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }

        return 0L;
    }
}
