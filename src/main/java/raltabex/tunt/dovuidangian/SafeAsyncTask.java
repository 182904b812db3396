package raltabex.tunt.dovuidangian;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs call() off the main thread and hands its result to onSuccess on the main thread. An
 * exception thrown by either is logged, not raised.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {

    Handler handler = new Handler(Looper.getMainLooper());

    protected void onSuccess(ResultT result) throws Exception {
    }

    public void execute() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResultT result = call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception ex) {
                                Log.w("SafeAsyncTask", ex);
                            }
                        }
                    });
                } catch (Exception ex) {
                    Log.w("SafeAsyncTask", ex);
                }
            }
        });
    }
}
