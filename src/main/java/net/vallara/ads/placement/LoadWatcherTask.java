/*
 * Periodic HandlerTimer check that paces ad loading by CPU load. Each tick samples CPU time
 * through CpuMonitor.readCpuTime. When few loads are active, CPU is under threshold and enough
 * time has passed since the last load, it moves the first registered controller to
 * CpuMonitor.pending and lets it load. All state lives in static CpuMonitor fields, used under the
 * CpuMonitor class lock. When no controllers remain registered, it cancels the timer and resets
 * the counters.
 */
package net.vallara.ads.placement;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.task.HandlerTimer;

final class LoadWatcherTask implements Runnable {
    final HandlerTimer scheduler;

    LoadWatcherTask(HandlerTimer scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        // register and unregister change the lists on the controller thread under the same lock.
        synchronized (CpuMonitor.class) {
            check();
        }
    }

    private void check() {
        // Nothing is waiting to load, so ticking stops and the defaults return, including the 1000
        // ms minimum gap between loads.
        if (CpuMonitor.registered.isEmpty()) {
            scheduler.cancel();
            CpuMonitor.sampleCount = 0;
            CpuMonitor.maxSamples = 1000;
            CpuMonitor.sampleIndex = 0;
            CpuMonitor.lastSampleTime = 0;
            return;
        }

        float cpu = CpuMonitor.readCpuTime();
        long now = System.currentTimeMillis();
        // Load percent is the CPU-time delta times msPerTick times 100, divided by the wall-clock
        // ms since the last tick. Example: 20 ticks at 10 ms per tick over 1000 ms gives 20.
        float load = (cpu - CpuMonitor.cpuUsage) * CpuMonitor.msPerTick * 100 / (now - CpuMonitor.lastRefreshTime);
        CpuMonitor.lastRefreshTime = now;
        CpuMonitor.cpuUsage = cpu;
        // A zero or negative result keeps the previous loadRate.
        if (load > 0) {
            CpuMonitor.loadRate = load;
        }
        AdLog.info("LoadWatcher", "currentCPULoad" + CpuMonitor.loadRate + ",recent OverLoad Times:" + CpuMonitor.sampleCount + ",CurrentAdsLoadIntervals:" + CpuMonitor.maxSamples + ",OverLoadWithLoadIntervals:" + CpuMonitor.sampleIndex);
        // sampleCount still holds the overload count from the previous tick here, because it is
        // recomputed below. maxSamples acts as the minimum gap in ms since the last load.
        boolean shouldRequestAds = AdPlacementController.activeLoadCount <= CpuMonitor.maxLoadCount &&
                CpuMonitor.loadRate < CpuMonitor.cpuThreshold && CpuMonitor.sampleCount < 3 &&
                now - CpuMonitor.lastSampleTime > CpuMonitor.maxSamples;
        if (shouldRequestAds) {
            AdLog.info("LoadWatcher", "load ads,recent OverLoad Times:" + CpuMonitor.sampleCount);
            // Takes the head of registered and marks it pending before freeLoad lets it start.
            AdPlacementController controller = CpuMonitor.registered.get(0);
            CpuMonitor.registered.remove(0);
            CpuMonitor.pending.add(controller);
            controller.freeLoad();
        }

        // reset sample index if last sample is more than 5 sec ago
        if (now - CpuMonitor.lastSampleTime > 5000) {
            CpuMonitor.sampleIndex = 0;
        }

        // Recomputed every tick as how many whole thresholds loadRate reaches. Example: threshold
        // 30 and load 95 give 3, which blocks loading on the next tick.
        CpuMonitor.sampleCount = 0;
        if (CpuMonitor.loadRate > CpuMonitor.cpuThreshold) {
            try {
                CpuMonitor.sampleCount += (int)(CpuMonitor.loadRate / CpuMonitor.cpuThreshold);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (now - CpuMonitor.lastSampleTime <= 5000 && CpuMonitor.loadRate > 2 * CpuMonitor.cpuThreshold) {
                // last load was within 5 sec, and cpu exceeds twice the threshold
                CpuMonitor.sampleIndex++;
                // The third load above twice the threshold within 5 s of a load widens the gap to
                // 3000 ms and restarts the count. The gap returns to 1000 only when registered
                // empties.
                if (CpuMonitor.sampleIndex > 2) {
                    CpuMonitor.maxSamples = 3000;
                    CpuMonitor.sampleIndex = 0;
                }
            }
        }
        // The load time is stamped after the overload checks, so those checks measure against the
        // previous load.
        if (shouldRequestAds) {
            CpuMonitor.lastSampleTime = now;
        }

        // Repeats the idle reset in case the controller taken above was the last one.
        if (CpuMonitor.registered.isEmpty()) {
            scheduler.cancel();
            CpuMonitor.sampleCount = 0;
            CpuMonitor.maxSamples = 1000;
            CpuMonitor.sampleIndex = 0;
            CpuMonitor.lastSampleTime = 0;
        }
    }
}
