/*
 * Keeps process-wide static state for measuring this app's CPU time and a priority-sorted list of
 * registered placement controllers. readCpuTime sums the process's clock ticks from
 * /proc/<pid>/stat, and msPerTick converts ticks to milliseconds. register and unregister change
 * the list under the class lock. A register call made while the list is empty first takes a CPU
 * reading and starts a LoadWatcherTask that repeats every second on the main handler.
 */
package net.vallara.ads.placement;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import net.vallara.ads.common.ActionListener;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.task.HandlerTimer;

public class CpuMonitor {
    static float cpuUsage = 0.0f;
    private static final int windowSize = 3;

    static int refreshSeconds = 60;
    static long lastRefreshTime;

    private static final int refreshIntervalMs = 1000;
    private static final int shortDelayMs = 3000;
    private static final int longDelayMs = 5000;
    static final int maxLoadCount = 2;
    /**
     * CPU load in percent of one core above which no controller is released.
     */
    static final float cpuThreshold = 50;

    /**
     * Default of 10 ms, kept when the lookup below fails; e.g. 100 ticks per second gives 1000 /
     * 100 = 10, and the integer division truncates, so 300 would give 3.
     */
    static long msPerTick = 10;

    static {
        // Milliseconds per clock tick, from sysconf(_SC_CLK_TCK) through hidden libcore APIs.
        try {
            Class constants = Class.forName("android.system.OsConstants");
            int value = constants.getField("_SC_CLK_TCK").getInt(null);

            Class libcore = Class.forName("libcore.io.Libcore");
            Object os = libcore.getField("os").get(null);
            Method m = os.getClass().getMethod("sysconf", int.class);
            long ticksPerSecond = (long) m.invoke(os, value);
            // A tick rate of zero throws ArithmeticException here, which the catch absorbs,
            // leaving the default.
            msPerTick = (1000 / ticksPerSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int readBufferSize = 1000;

    /**
     *
     * @return Proxy for cpu time that represents the elapsed cpu time for this Android
     * application. Is based on the running time of the process and not the JVM.
     */
    static long readCpuTime(){
        String[] cpuInfoArray = null;
        FileInputStream inputStream = null;
        InputStreamReader AndroidProcess = null;
        BufferedReader localBufferedReader = null;
        try{
            int myPid = android.os.Process.myPid();
            inputStream = new FileInputStream("/proc/" + myPid + "/stat");
            AndroidProcess = new InputStreamReader(inputStream);
            localBufferedReader = new BufferedReader(AndroidProcess, readBufferSize);
            String cpuInfoStr = localBufferedReader.readLine();
            // The stat file is one line; splitting on single spaces gives the fields by position.
            cpuInfoArray = cpuInfoStr.split(" ");

        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Close errors are ignored and do not change the result.
            try {
                if(localBufferedReader != null){
                    localBufferedReader.close();
                }
                if(AndroidProcess != null){
                    AndroidProcess.close();
                }
                if(inputStream != null){
                    inputStream.close();
                }
            }catch (IOException ignored){
            }
        }

        // Fields 13 to 16 (0-based) of /proc/<pid>/stat are utime, stime, cutime and cstime, so
        // the result is a total in clock ticks. A failed read counts no time, so no load shows.
        if (cpuInfoArray == null) {
            return 0;
        }
        return Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14])
                + Long.parseLong(cpuInfoArray[15]) + Long.parseLong(cpuInfoArray[16]);
    }

    static float loadRate = 0;
    static int sampleCount = 0;
    static int minSamples = 2;
    static long lastSampleTime = 0;

    static int maxSamples = 1000;
    static int sampleIndex = 0;
    /**
     * registered is re-sorted by PriorityComparator on every register; pending is only shrunk
     * here, by removeFromPending.
     */
    static final ArrayList<AdPlacementController> registered = new ArrayList<AdPlacementController>();
    static final ArrayList<AdPlacementController> pending = new ArrayList<AdPlacementController>();
    /**
     * Removal uses equals, so it takes out a pending controller only when it equals the given
     * listener; an absent one changes nothing.
     */
    static synchronized void removeFromPending(ActionListener v) {
        pending.remove(v);
    }
    static synchronized void register(AdPlacementController v) {
        // Runs before the add, so it sees an empty list only on the first register after the list
        // was empty.
        refreshCpuTime();
        // Duplicates are not added, but the list is still sorted again.
        if (!registered.contains(v)) {
            registered.add(v);
        }
        Collections.sort(registered, new PriorityComparator());
    }
    static synchronized void unregister(AdPlacementController v) {
        registered.remove(v);
    }

    private static void refreshCpuTime(){
        if(!registered.isEmpty()){
            return;
        }
        // Stores the raw tick total as the baseline reading, with lastRefreshTime marking when it
        // was taken.
        cpuUsage = readCpuTime();
        lastRefreshTime = System.currentTimeMillis();

        HandlerTimer handlerTimer = new HandlerTimer();
        LoadWatcherTask loadWatcherTask = new LoadWatcherTask(handlerTimer);
        // The watcher gets its own timer; its first run comes after 1000 ms and then every 1000 ms
        // on the main thread's handler.
        handlerTimer.scheduleRepeatingOn(refreshIntervalMs, loadWatcherTask, ThreadManager.getInstance().getMainHandler(),refreshIntervalMs);

    }
}
