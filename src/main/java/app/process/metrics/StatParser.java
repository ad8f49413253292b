/*
 * Parses one line of /proc/<pid>/stat into summed CPU ticks and a thread count. If any needed
 * field is missing or not a number, it returns the shared unknown value of (-1, -1).
 */
package app.process.metrics;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class StatParser {

    public static CpuStat parseStat(String stat) {
        long cpuTicks;
        int threads;
        StringTokenizer statTokens = new StringTokenizer(stat, " ");
        try {
            cpuTicks = sumCpuTicks(statTokens);
            // Skips the priority and nice fields (18 and 19) to reach num_threads, which is field
            // 20.
            statTokens.nextToken();
            statTokens.nextToken();
            threads = Integer.parseInt(statTokens.nextToken());

            return new CpuStat(cpuTicks, threads);
        } catch (NoSuchElementException | NumberFormatException e) {
            return CpuStat.unknown;
        }
    }

    // Sums fields 14-17 of /proc/<pid>/stat
    private static long sumCpuTicks(StringTokenizer statTokens) {
        int counter;
        for (counter = 0; counter < 13; ++counter) {
            statTokens.nextToken();
        }

        // The sum includes waited-for children's user and system ticks as well as the process's
        // own.
        return Long.parseLong(statTokens.nextToken()) + Long.parseLong(statTokens.nextToken()) + Long.parseLong(statTokens.nextToken()) + Long.parseLong(statTokens.nextToken());
    }

    static final class CpuStat {
        public static final CpuStat unknown;
        public final long cpuTicks;
        public final int threads;

        CpuStat(long cpuTicks, int threads) {
            this.cpuTicks = cpuTicks;
            this.threads = threads;
        }

        static {
            unknown = new CpuStat(-1L, -1);
        }
    }
}
