package app.process.metrics;

import app.metrics.DeviceMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

final class ProcFileReader {

    private static final File procRoot = new File("/proc");

    private File pidDir;

    public ProcFileReader(int pid) {
        File procPidDir = new File(procRoot, Integer.toString(pid));
        this.pidDir = procPidDir;
    }

    public final ProcessSnapshot readSnapshot() {
        String stat;
        long totalCpuTicks = -1;
        int threads = -1;
        stat = readProcFile("stat");
        if (stat != null) {
            StatParser.CpuStat parsedStats = StatParser.parseStat(stat);
            if (!StatParser.CpuStat.unknown.equals(parsedStats)) {
                totalCpuTicks = parsedStats.cpuTicks;
                threads = parsedStats.threads;
            }
        }

        MemoryUsage memoryUsage = MemoryUsage.unknown;

        long residentBytes = Long.MIN_VALUE;
        String status = readProcFile("statm");

        if (status != null) {
            StringTokenizer stat2 = new StringTokenizer(status, " ");
            try {
                stat2.nextToken();
                long residentPages = Long.parseLong(stat2.nextToken());
                long virtualPages = Long.parseLong(stat2.nextToken());
                long pageSize = DeviceMetrics.getPageSize();
                memoryUsage = new MemoryUsage(residentPages * pageSize, virtualPages * pageSize);
            } catch (NoSuchElementException | NumberFormatException e) {
            }

            long swapBytes = -1L;
            if (!memoryUsage.equals(MemoryUsage.unknown)) {
                File statusFile = new File(this.pidDir, "status");
                try (FileReader statusReader = new FileReader(statusFile)) {
                    swapBytes = SwapReader.readVmSwap(statusReader);
                } catch (Exception e) {
                }

                if (swapBytes != -1L) {
                    residentBytes = memoryUsage.residentBytes - memoryUsage.virtualBytes + swapBytes;
                }
            }
        }

        return new ProcessSnapshot(totalCpuTicks, residentBytes, threads);
    }

    private String readProcFile(String path) {
        File procFile = new File(this.pidDir, path);
        try (FileReader procFileHandler = new FileReader(procFile)) {
            return new BufferedReader(procFileHandler).readLine();
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean isAlive() {
        return this.pidDir.isDirectory();
    }

    public final String readCmdline() {
        String raw = readProcFile("cmdline");
        if (raw == null) {
            return null;
        }
        // cmdline arguments are NUL-separated; keep only the first one
        int poz = raw.indexOf('\u0000');
        return poz < 0 ? raw : raw.substring(0, poz);
    }
}
