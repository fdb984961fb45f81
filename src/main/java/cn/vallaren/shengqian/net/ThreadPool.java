/*
 * Runs tasks on a fixed set of PoolWorker threads: execute queues the task, and a dispatcher
 * thread pairs each dequeued task with a worker taken from the idle buffer that the workers fill
 * themselves.
 */
package cn.vallaren.shengqian.net;

public class ThreadPool {
	private TaskQueue taskQueue;
	private BoundedBuffer idleWorkers;
	private PoolWorker[] workers;
	private Thread dispatcher;
	private volatile boolean running;
	int size;

	public ThreadPool(int threadNumber) {

		this.taskQueue = new TaskQueue();
		this.running = true;
		// A count below 1 becomes 1; the idle buffer is sized to the worker count so every worker
		// can sit in it at once.
		threadNumber = Math.max(1, threadNumber);
		this.size = threadNumber;
		idleWorkers = new BoundedBuffer(size);
		workers = new PoolWorker[size];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new PoolWorker(idleWorkers);
		}
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					dispatchLoop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		dispatcher = new Thread(r);
		dispatcher.start();
	}

	public void execute(Runnable r) {
		taskQueue.enqueue(r);
	}

	// Hands each queued task to the next idle worker
	private void dispatchLoop() {
		while (running) {
			try {
				Runnable task = taskQueue.dequeue();
				if (task != null) {
					PoolWorker worker = (PoolWorker) idleWorkers.take();
					worker.submit(task);
				}
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (Exception ex) {
			}
		}
	}

	public void stopWorkers() {
		try {
			Object idle[] = idleWorkers.takeAll();

			for (int i = 0; i < idle.length; i++) {
				PoolWorker worker = (PoolWorker) idle[i];
				worker.stop();
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	public void stopDispatcher() {
		running = false;
		dispatcher.interrupt();
	}

	/**
	 * Idle workers are stopped first. After a 250 ms pause, any worker whose thread is still
	 * alive, such as one that was busy, is stopped, and the dispatcher is stopped last.
	 */
	public void shutdown() {
		stopWorkers();
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
		}
		for (int i = 0; i < workers.length; i++) {
			if (workers[i].isRunning()) {
				workers[i].stop();
			}
		}
		stopDispatcher();
	}
}
