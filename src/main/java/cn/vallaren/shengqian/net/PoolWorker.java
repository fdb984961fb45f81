/*
 * Runs tasks for ThreadPool on one dedicated thread: the thread puts the worker into the shared
 * idle buffer, takes one task from its own one-slot buffer, runs it and repeats until stop clears
 * running.
 */
package cn.vallaren.shengqian.net;

public class PoolWorker {
	private BoundedBuffer idleWorkers;
	private Thread thread;
	private BoundedBuffer taskQueue;
	private int id;
	private volatile boolean running;
	private static int nextId = 0;

	public PoolWorker(BoundedBuffer idleWorkers) {
		this.idleWorkers = idleWorkers;
		this.id = allocateId();
		taskQueue = new BoundedBuffer(1);
		running = true;
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					loop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread = new Thread(r);
		thread.start();
	}

	/**
	 * Synchronized so workers built on different threads get distinct ids, counting up from 0.
	 */
	public static synchronized int allocateId() {
		return nextId++;
	}

	public void submit(Runnable r) throws InterruptedException {
		taskQueue.put(r);
	}

	// Announces itself as idle, then waits for and runs the next task
	private void loop() {
		while (running) {
			try {
				idleWorkers.put(this);
				Runnable r = (Runnable) taskQueue.take();
				runTask(r);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (Exception ex) {
			}
		}
	}

	private void runTask(Runnable r) {
		try {
			r.run();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears any interrupt left by the task so it does not break the next take.
			Thread.interrupted();
		}
	}

	public void stop() {
		running = false;
		thread.interrupt();
	}

	public boolean isRunning() {
		return thread.isAlive();
	}
}
