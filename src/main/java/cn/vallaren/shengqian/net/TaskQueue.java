/*
 * A synchronized FIFO of Runnables. enqueue appends a task and wakes one waiting thread; dequeue
 * waits while empty, then removes the head.
 */
package cn.vallaren.shengqian.net;

import java.util.LinkedList;

public class TaskQueue extends LinkedList {
    public synchronized void enqueue(Runnable runnable) {
        add(runnable);
        notify();
    }

    public synchronized Runnable dequeue() throws InterruptedException {
        if (size() == 0) {
            wait(); // 无任务，等待新任务加入
        }
        return (Runnable) removeFirst();
    }
}
