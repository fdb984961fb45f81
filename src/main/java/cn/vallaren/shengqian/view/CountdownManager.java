/*
 * Keeps one shared list of countdown rows and redraws them once a second. A background thread
 * sleeps about a second, trims the list under the manager's lock, then sends an empty message to
 * the handler, whose thread runs refreshItems to format each row's remaining seconds, write them
 * into the row's views by its index, count the row down by one and notify its listener. The list
 * and the running flag are shared between the two threads. destroy stops the loop, drops the list
 * and clears the singleton, so the next getInstance builds a fresh manager with a new thread.
 */
package cn.vallaren.shengqian.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.vallaren.shengqian.model2.CountdownItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步更新倒计时时间
 */
public class CountdownManager {
    // 单例
    private static CountdownManager instance = null;

    // 集合
    private List<CountdownItem> items;
    // 状态
    private boolean running = false;
    // 主线程，不能在子线程中update ui，否则抛异常
    private Handler handler = new Handler() {
        // A no-argument Handler delivers to the Looper of the thread that creates the manager, so
        // getInstance has to be first called on the UI thread for the view updates below to run
        // there.
        public void handleMessage(Message msg) {
            refreshItems();
            super.handleMessage(msg);
        };
    };

    /**
     * 构造函数
     */
    public CountdownManager() {
        // 开始计时器
        startTicking();
    }

    /**
     * 获取单例
     */
    public static CountdownManager getInstance() {
        // The check and the creation are not locked, so this is only meant to be called from one
        // thread.
        if (instance == null) {
            instance = new CountdownManager();
        }
        return instance;
    }

    /**
     * 释放单例
     */
    public static void release() {
        if (instance != null)
            instance.destroy();
    }

    /**
     * 开始倒计时
     */
    public void startTicking() {
        // Each call starts with a new, empty list and a new thread; any rows added earlier are
        // dropped.
        items = new ArrayList<CountdownItem>();
        running = true;

        // 启动更新时间的线程
        Runnable runnable = new Runnable() {
            public void run() {
                while (running) {
                    try {
                        // The loop only sees running after waking, so after destroy one more
                        // message may still be sent; refreshItems then returns early because the
                        // list is null.
                        Thread.sleep(999);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The list is trimmed under the manager's lock, which the main thread holds
                    // while it walks or changes the list.
                    synchronized (CountdownManager.this) {
                        if (items != null) {
                            // 超过10条时只保留10条
                            int size = items.size();
                            if (size > 10) {
                                // 移除多出的条目，保留第一条
                                for (int i = size - 10; i > 0; i--) {
                                    // Indices from size-10 down to 1 are removed, so index 0 and
                                    // the newest nine remain. For example, with 13 rows, indices
                                    // 3, 2 and 1 go, leaving row 0 and the old rows 4 to 12, ten
                                    // in all.
                                    items.remove(i);
                                }
                            }
                        }
                    }

                    handler.sendEmptyMessage(0);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 刷新时间条目
     */
    private synchronized void refreshItems() {
        // The list is null after destroy; a pending tick must then do nothing.
        if (items == null) {
            return;
        }
        // 遍历条目
        for (int i = items.size() - 1; i >= 0; i--) {
            CountdownItem holder = items.get(i);
            if (holder == null) {
                items.remove(i);
                continue;
            }

            // 获取条目倒计时时间
            long remainingTime = holder.getRemainingTime();
            // The remaining time is in seconds. For 90061 seconds: 90061 / 86400 gives 1 day, the
            // remainder 3661 / 3600 gives 1 hour, 61 / 60 gives 1 minute and 61 % 60 gives 1
            // second.
            String day = String.valueOf(remainingTime / (24 * 60 * 60));
            String hour = String.valueOf((remainingTime % (24 * 60 * 60)) / (60 * 60));
            String minute = String.valueOf(((remainingTime % (24 * 60 * 60)) % (60 * 60)) / 60);
            String second = String.valueOf(((remainingTime % (24 * 60 * 60)) % (60 * 60)) % 60);

            // Each part is padded to two characters; a day count of 100 or more keeps all its
            // digits.
            if (day.length() == 1)
                day = "0" + day;
            if (hour.length() == 1)
                hour = "0" + hour;
            if (minute.length() == 1)
                minute = "0" + minute;
            if (second.length() == 1)
                second = "0" + second;

            // 根据不同的index更新视图组
            switch (holder.getIndex()) {
                // Any other index updates no views, but the row is still counted down and its
                // listener called.
                case 0:
                    setTimeFields(day, hour, minute, second, holder);
                    break;
                case 1:
                    setDigitViews(hour, minute, second, holder);
                    break;
                case 2:
                    setCompactDigits(minute, second, holder);
                    break;
                case 3:
                    setHourMinuteSecond(hour, minute, second, holder);
                    break;
            }

            // 减一秒，到零为止
            if (remainingTime <= 0)
                items.get(i).setRemainingTime(0);
            else
                items.get(i).setRemainingTime(remainingTime - 1);
            // The listener receives the time left after this tick: 0 on the tick that reaches zero
            // and -1 on each tick after it, while the stored time stays at zero.

            // 回调接口
            if (items.get(i).getListener() != null) {
                items.get(i).getListener().onTimeChanged(remainingTime - 1);
            }
        }
    }

    /**
     * When the day count is zero the day field and the day unit view are hidden together, and only
     * if the day unit view exists.
     */
    private void setTimeFields(String day, String hour, String minute, String second, CountdownItem holder) {
        if (holder.getDayText() != null) {
            if (day.equals("00")) {
                if (holder.getDayUnitView() != null) {
                    holder.getDayUnitView().setVisibility(View.GONE);
                    holder.getDayText().setVisibility(View.GONE);
                }
            } else
                holder.getDayText().setText(day);
        }
        if (holder.getHourText() != null)
            holder.getHourText().setText(hour);
        if (holder.getMinuteText() != null)
            holder.getMinuteText().setText(minute);
        if (holder.getSecondText() != null)
            holder.getSecondText().setText(second);
    }

    @SuppressLint("SetTextI18n")
    private void setDigitViews(String hour, String minute, String second, CountdownItem holder) {
        // For a non-negative time the padded hour, minute and second always have exactly two
        // digits, so index 0 is the tens digit and index 1 the ones digit.
        char[] hourChar = hour.toCharArray();
        holder.getHourTensView().setText(hourChar[0] + "");
        holder.getHourOnesView().setText(hourChar[1] + "");
        char[] minuteChar = minute.toCharArray();
        holder.getMinuteTensView().setText(minuteChar[0] + "");
        holder.getMinuteOnesView().setText(minuteChar[1] + "");
        char[] secondChar = second.toCharArray();
        holder.getSecondTensView().setText(secondChar[0] + "");
        holder.getSecondOnesView().setText(secondChar[1] + "");
    }

    @SuppressLint("SetTextI18n")
    private void setCompactDigits(String minute, String second, CountdownItem holder) {
        // Hours are hidden and the minute and second views are made visible on every tick; only
        // the second unit view may be absent, so all the other views must exist.
        holder.getHourTensView().setVisibility(View.GONE);
        holder.getHourOnesView().setVisibility(View.GONE);
        holder.getHourUnitView().setVisibility(View.GONE);
        char[] minuteChar = minute.toCharArray();
        holder.getMinuteTensView().setVisibility(View.VISIBLE);
        holder.getMinuteOnesView().setVisibility(View.VISIBLE);
        holder.getMinuteUnitView().setVisibility(View.VISIBLE);
        holder.getMinuteTensView().setText(minuteChar[0] + "");
        holder.getMinuteOnesView().setText(minuteChar[1] + "");
        char[] secondChar = second.toCharArray();
        holder.getSecondTensView().setVisibility(View.VISIBLE);
        holder.getSecondOnesView().setVisibility(View.VISIBLE);
        if (holder.getSecondUnitView() != null)
            holder.getSecondUnitView().setVisibility(View.VISIBLE);
        holder.getSecondTensView().setText(secondChar[0] + "");
        holder.getSecondOnesView().setText(secondChar[1] + "");
    }

    /**
     * The hour, minute and second views receive hour, minute and second.
     */
    private void setHourMinuteSecond(String hour, String minute, String second, CountdownItem holder) {
        // These views are shown on every tick, so rows using index 3 need all three to exist.
        holder.getHourView().setVisibility(View.VISIBLE);
        holder.getHourView().setText(hour);
        holder.getMinuteView().setVisibility(View.VISIBLE);
        holder.getMinuteView().setText(minute);
        holder.getSecondView().setVisibility(View.VISIBLE);
        holder.getSecondView().setText(second);
    }

    /**
     * 添加条目
     *
     * @param holder
     */
    public synchronized void addItem(CountdownItem holder) {
        // Only valid while the manager is running, because destroy sets the list to null.
        items.add(holder);
    }

    /**
     * 移除条目
     *
     * @param holder
     */
    public synchronized void removeItem(CountdownItem holder) {
        if (instance != null && items != null) {
            items.remove(holder);
        }
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        // Runs under the same lock as the trim and refresh, so neither can see the list half
        // cleared.
        running = false;
        if (items != null) {
            items.clear();
            items = null;
        }
        instance = null;
    }
}
