package app.ralmevex;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {

    // Creates instances of Thread and assigns them the top priority.
    @Override
    public final Thread newThread(Runnable runnable) {
        final Thread thread = new Thread(runnable);
        // 10 is Thread.MAX_PRIORITY, the highest Java thread priority.
        thread.setPriority(10);
        return thread;
    }

}
