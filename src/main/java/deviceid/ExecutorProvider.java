/*
 * Gives subclasses new fixed-size thread pools, one per call, sized to the processor count with an
 * unbounded queue. It also gives a Handler on the main looper for posting work to the main thread.
 */
package deviceid;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorProvider {
    private static int coreCount = Runtime.getRuntime().availableProcessors();

    protected ThreadPoolExecutor newTerminatingExecutor() {
        return new ThreadPoolExecutor(coreCount, coreCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()) {
            @Override
            protected void terminated() {
                // Called after shutdown once every queued task has finished; onExecutorTerminated
                // is the subclass hook for it.
                ExecutorProvider.this.onExecutorTerminated();
            }
        };
    }

    protected void onExecutorTerminated() {
    }

    protected ThreadPoolExecutor newExecutor() {
        return new ThreadPoolExecutor(coreCount, coreCount, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    }

    protected Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
