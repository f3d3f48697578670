package us.zoom.core.model;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import us.zoom.core.helper.ZMLog;

public abstract class ZMAsyncTask<Params, Progress, Result>{
    public static final String TAG = "AsyncTask";

    /**
     * With a queue bound of 10, the pool stays at 5 threads until 10 tasks are waiting. Only then
     * does it add threads, up to 128.
     */
    public static final int CORE_POOL_SIZE = 5;
    public static final int MAXIMUM_POOL_SIZE = 128;
    /**
     * Threads beyond the core five end after one second idle.
     */
    public static final int KEEP_ALIVE_SECONDS = 1;

    public static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @NonNull
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so threads are named "ZMAsyncTask #1", "ZMAsyncTask #2",
            // and so on.
            return new Thread(r, "ZMAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * At capacity 10, the most the pool accepts is 128 running plus 10 queued, 138 tasks in all.
     * The next execute is refused by the pool's default policy, which throws
     * RejectedExecutionException.
     */
    public static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(10);

    /**
     * An {@link java.util.concurrent.Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR;

    /**
     * The {@link Executor} used by {@link #execute(Object[])}. It starts out as
     * {@link #THREAD_POOL_EXECUTOR} and can be replaced with {@link #setDefaultExecutor(Executor)}.
     */
    public static volatile Executor DEFAULT_EXECUTOR;

    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory);
        DEFAULT_EXECUTOR = THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

    public static class InternalHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Both message kinds carry a TaskResult. For MESSAGE_POST_RESULT, data holds exactly
            // the one value that postResult wrapped.
            TaskResult<?> result = (TaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor runs during class initialization, so it binds to the
     * Looper of the thread that first touches this class.
     */
    public static final ZMAsyncTask.InternalHandler INTERNAL_HANDLER = new ZMAsyncTask.InternalHandler();

    @NonNull
    public final WorkerRunnable<Params, Result> worker;
    @NonNull
    public final FutureTask<Result> future;
    @NonNull
    public volatile Status status = Status.PENDING;
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public static final int MESSAGE_POST_RESULT = 0x1;
    public static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link ZMAsyncTask#finish(Object)} has finished.
         */
        FINISHED,
    }

    /**
     * Creates a new asynchronous task.
     */
    public ZMAsyncTask() {
        worker = new WorkerRunnable<Params, Result>() {
            public Result call() throws Exception {
                // Marks that the worker ran, so done() does not post a second result.
                taskInvoked.set(true);
                // postResult returns its argument, so the same value also becomes the future's
                // result for both get methods.
                return postResult(doInBackground(params));
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            public void done() {
                try {
                    Result result = get();
                    // This posts only when the worker never started, for example when it was
                    // cancelled before a pool thread picked it up. Otherwise call() has already
                    // posted.
                    postResultIfNotInvoked(result);
                } catch (InterruptedException e) {
                    // The interrupt is logged and no result is posted.
                    ZMLog.w(TAG, e, "");
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the pool thread. No result
                    // message is sent, so neither onPostExecute nor onCancelled runs.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // When cancelled before running, onCancelled receives null. When cancelled
                    // while running, call() still posts its own value.
                    postResultIfNotInvoked(null);
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing "
                            + "doInBackground()", t);
                }
            }
        };
    }

    /**
     * Init the static INTERNAL_HANDLER before more complex logic
     * inits it.
     */
    public static void initInternalHandler(){
        // Calling a static member forces class initialization. Call this from the thread whose
        // Looper should receive results and progress.
        INTERNAL_HANDLER.getLooper();
    }

    public static void execute(Runnable runnable) {
        DEFAULT_EXECUTOR.execute(runnable);
    }

    public static void setDefaultExecutor(Executor exec) {
        DEFAULT_EXECUTOR = exec;
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    @NonNull
    public final Status getStatus() {
        return status;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Nullable
    public abstract Result doInBackground(Params... params);

    /**
     * Hook that subclasses may override; this class does not call it.
     */
    public void onPreExecute() {
    }

    /**
     * Runs on the internal handler's thread with the result of
     * {@link #doInBackground} when the task was not cancelled.
     *
     * @param result The parameter is the execution result.
     * @see #onPreExecute
     * @see #doInBackground
     */
    public void onPostExecute(Result result) {
    }

    /**
     * Runs on the internal handler's thread after {@link #publishProgress} is invoked. The
     * specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the internal handler's thread instead of {@link #onPostExecute}
     * when the task was cancelled.
     *
     * @see #cancel
     * @see #isCancelled
     */
    public void onCancelled(Result result) {
    }

    /**
     * Hook that subclasses may override; this class does not call it.
     *
     * @see #onCancelled(Object)
     */
    public void onCancelled() {
    }

    /**
     * Check if task is cancelled.
     *
     * @return True if the task was cancelled before it completed
     * @see #cancel
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * Attempts to cancel execution of this task. This attempt fails if the task
     * has already completed or been cancelled.
     *
     * @param mayInterruptIfRunning True if the thread running the task should be interrupted;
     *                              otherwise, in progress tasks are allowed to complete.
     * @return false if the task could not be cancelled, typically because it has already
     * completed; true otherwise.
     *
     * @see #isCancelled()
     * @see #onCancelled(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException,
            TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Executes the task with the specified parameters on {@link #DEFAULT_EXECUTOR}.
     * The task returns itself so that you can keep a reference to it.
     *
     * @param params The parameter of the task.
     * @return This instance of AsyncTask.
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *                               {@link ZMAsyncTask.Status#RUNNING} or {@link ZMAsyncTask.Status#FINISHED}.
     * @see #executeOnExecutor(Executor, Object[])
     */
    @NonNull
    public final ZMAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(DEFAULT_EXECUTOR, params);
    }

    /**
     * Executes the task with the specified parameters. The task returns
     * itself.(A reference to itself) so that you can keep a reference to it.
     * <p>
     * The task will be executed on the given executor.
     * </p>
     */
    @NonNull
    public final ZMAsyncTask<Params, Progress, Result> executeOnExecutor(@NonNull Executor exec,
                                                                         Params... params) {
        // A task runs once. PENDING moves to RUNNING here and to FINISHED in finish(). Any other
        // state throws.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        // Params are stored before the future goes to the executor, because call() reads them on
        // the pool thread.
        worker.params = params;
        exec.execute(future);
        return this;
    }

    /**
     * This method can be invoked from {@link #doInBackground(Object[])} to
     * publish updates on the internal handler's thread while the OP is still running. Each
     * call to this method will trigger the execution of {@link #onProgressUpdate(Object[])}
     * on that thread.
     * <p>
     * {@link #onProgressUpdate(Object[])} will not be called if the OP has been
     * canceled.
     *
     * @param values The progress values to update the UI with.
     * @see #onProgressUpdate(Object[])
     * @see #doInBackground(Object[])
     */
    public final void publishProgress(Progress... values) {
        // Progress is dropped after cancel. A message that is already queued is still delivered.
        if (!future.isCancelled()) {
            INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public final void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = taskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    public final Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    public final void finish(Result result) {
        // Cancellation is checked when the message is handled, not when the result was produced.
        if (future.isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set on the handler thread after the callback returns. If the callback
        // throws, the status stays RUNNING.
        status = Status.FINISHED;
    }

    @SuppressWarnings("RawUseOfParameterized")
    public static class TaskResult<Data> {
        public final ZMAsyncTask task;
        public final Data[] data;

        public TaskResult(ZMAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Callable that carries the parameters passed to {@link #executeOnExecutor(Executor, Object[])}.
     */
    public static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

}
