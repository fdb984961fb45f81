/*
 * A one-line pass-through: execute forwards the Runnable unchanged to TaskExecutor.executeMulti.
 */
package cn.vallaren.shengqian.config;

import cn.vallaren.shengqian.net.TaskExecutor;

/**
 * 后台任务，在 TaskExecutor 的多线程池上执行
 */
public class ThreadPool {

    public static void execute(Runnable runnable) {
        TaskExecutor.executeMulti(runnable);
    }
}
