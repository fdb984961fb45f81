/*
 * Offers two lazily created static pools: execute runs tasks one at a time on a single worker,
 * executeMulti spreads them over six workers.
 */
package cn.vallaren.shengqian.net;

public class TaskExecutor {
	private static ThreadPool singlePool = null;
	private static ThreadPool multiPool = null;

	/**
	 * Fields are nulled so the next call builds a fresh pool.
	 */
	public static void shutdown() {
		if (singlePool != null) {
			singlePool.shutdown();
			singlePool = null;
		}
		if (multiPool != null) {
			multiPool.shutdown();
			multiPool = null;
		}
	}

	public static void execute(Runnable runnable) {
		if (singlePool == null) {
			singlePool = new ThreadPool(1);
		}
		singlePool.execute(runnable);
	}

	public static void executeMulti(Runnable runnable) {
		if (multiPool == null) {
			multiPool = new ThreadPool(6);
		}
		multiPool.execute(runnable);
	}
}
