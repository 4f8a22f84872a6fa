// Stand-in for the YYViewSDK library (not served by any registry): runs tasks on worker threads.
package com.youyi.yyviewsdklibrary.Dialog.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
