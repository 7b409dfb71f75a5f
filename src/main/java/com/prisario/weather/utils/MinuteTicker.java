/*
 * Calls every registered listener about once a minute, on the thread of the handler created by the
 * first getInstance call. start schedules the first tick at the next wall-clock minute boundary.
 * Each tick queues the next one before it calls the listeners. The delay is normally a fixed 60
 * seconds, but every tenth tick realigns to the minute boundary, so drift cannot build up.
 */
package com.prisario.weather.utils;

import android.os.Handler;
import android.os.Message;

import com.lb.library.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MinuteTicker {

    private static final String TAG = "h";

    public interface TickListener {
        void onTick();
    }

    private static volatile MinuteTicker instance;
    private final long tickInterval = 60_000L; // 60秒间隔
    private final AtomicInteger tickCount = new AtomicInteger();
    /**
     * Set to true by start, and nothing in this class sets it back to false. Once started, ticks
     * keep rescheduling themselves.
     */
    private boolean running;
    private final Handler handler;
    private final List<TickListener> listeners;

    /**
     * Holds its owner weakly, so a queued message does not keep the owner alive. The no-argument
     * Handler constructor binds to the Looper of the thread that builds the MinuteTicker.
     */
    private static class TickHandler extends Handler {
        private final WeakReference<MinuteTicker> ownerRef;

        private TickHandler(MinuteTicker owner) {
            super();
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MinuteTicker owner = ownerRef.get();
            if (owner != null) {
                removeMessages(1); // 保持唯一消息队列
                if (owner.running) {
                    // Example: on tick 10 at 12:05:00.300 the delay is 59700 ms, to 12:06:00.
                    // Ticks 1 to 9 and 11 to 19 use 60000 ms.
                    int count = owner.tickCount.incrementAndGet();
                    // 每10次重新对齐到整分钟
                    long delay = (count % 10 == 0)
                            ? owner.delayToNextMinute()
                            : owner.tickInterval;
                   sendEmptyMessageDelayed(1, delay);
                }
                LogUtils.log(TAG, "handleMessage");
                // Listeners run after the next tick is queued, so a slow listener does not push
                // back the schedule.
                for (TickListener listener : owner.listeners) {
                    if (listener != null) {
                        listener.onTick();
                    }
                }
            }
        }
    }

    private MinuteTicker() {
        handler = new TickHandler(this);
        listeners = new ArrayList<>();
    }

    /**
     * 计算到下一精准分钟整秒的延迟
     *
     * @return 延迟毫秒数
     */
    private long delayToNextMinute() {
        long now = System.currentTimeMillis();
        // Example: when now % 60000 is 15000, the result is 45000 ms. Exactly on a boundary the
        // result is 60000, so the delay always falls between 1 and 60000 ms.
        long millisToNextMinute = (60_000L - (now % 60_000L));
        return Math.max(0, millisToNextMinute);
    }

    public static MinuteTicker getInstance() {
        if (instance == null) {
            synchronized (MinuteTicker.class) {
                if (instance == null) {
                    instance = new MinuteTicker();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听
     *
     * @param tickListener {@link TickListener}，如果为null或者已经添加，将忽略
     */
    public void addListener(TickListener tickListener) {
        LogUtils.log(TAG, "addListener = " + tickListener);
        if (tickListener == null || listeners.contains(tickListener)) {
            return;
        }
        listeners.add(tickListener);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Clears any leftover queued tick, so the first tick is the aligned one.
        handler.removeMessages(1);
        long delay = delayToNextMinute();
        // 使用精确延迟启动
        LogUtils.log(TAG,"start delay:" + delay);
        handler.sendEmptyMessageDelayed(1, delay);
    }

}
