/*
 * Holds one process-wide executor whose threads come from PriorityThreadFactory at top priority.
 * getInstance creates the pool on first use with double-checked locking on the class. The volatile
 * field lets other threads see a fully built instance.
 */
package app.ralmevex;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool of high priority threads.
 */
public final class UrlThreadPool {

    // Lazily created single instance (singleton pattern).
    public static volatile UrlThreadPool instance;
    /**
     * Twice the processor count: 4 cores give 8 threads.
     */
    public static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    public static final Long KEEP_ALIVE_SECONDS = (long) 60;
    public final PriorityThreadFactory threadFactory;
    public ThreadPoolExecutor executor;


    public UrlThreadPool() {
        threadFactory = new PriorityThreadFactory();
        createExecutor();
    }

    public static UrlThreadPool getInstance() {
        if (instance == null) {
            synchronized (UrlThreadPool.class) {
                if (instance == null) {
                    instance = new UrlThreadPool();
                }
            }
        }
        return instance;
    }

    public final void createExecutor() {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool holds at most
        // POOL_SIZE threads and further tasks wait in the queue.
        executor = new ThreadPoolExecutor(
                POOL_SIZE,
                POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                threadFactory);
    }

}
