/*
 * Gives one shared cached thread pool, which creates threads as needed and reuses idle ones. The
 * first two commit methods return no handle, and commitTaskForResponse returns a Future whose
 * get() blocks until the Callable finishes.
 */
package com.evbevan.calculator.threadtask;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ParallelTask {

    private static ParallelTask instance = null;

    private static final ExecutorService es = Executors.newCachedThreadPool();

    private ParallelTask() {

    }

    /**
     * Creates the instance on first call; it holds no state of its own.
     */
    public static ParallelTask getInstance() {
        if (instance == null) {
            instance = new ParallelTask();
        }
        return instance;
    }

    @SuppressWarnings("rawtypes")
    public void commitTask(FutureTask task) {
        es.execute(task);
    }

    public void commitTaskNoResponse(Runnable runn) {
        es.execute(runn);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Future commitTaskForResponse(Callable call) {
        return es.submit(call);
    }
}
