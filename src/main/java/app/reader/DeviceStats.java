package app.reader;

/**
 * The device figures a block report carries: processor cores and the heap's free and total memory.
 */
public final class DeviceStats {
    public final int cpuCore;
    public final long freeMemory;
    public final long totalMemory;

    private DeviceStats(int cpuCore, long freeMemory, long totalMemory) {
        this.cpuCore = cpuCore;
        this.freeMemory = freeMemory;
        this.totalMemory = totalMemory;
    }

    public static DeviceStats collect() {
        Runtime runtime = Runtime.getRuntime();
        return new DeviceStats(runtime.availableProcessors(), runtime.freeMemory(), runtime.totalMemory());
    }
}
