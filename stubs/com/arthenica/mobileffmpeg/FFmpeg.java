// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg.FFmpeg): runs the system's ffmpeg binary
// (/usr/bin/ffmpeg, or the system property "ffmpeg.binary") with the given arguments, stdin closed.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final int RETURN_CODE_CANCEL = 255;
    private static final String TAG = "mobile-ffmpeg";
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    /** Running executions by id; a null process means not started yet. */
    private static final Map<Long, Process> running = new HashMap<>();
    private static final List<Long> cancelled = new ArrayList<>();

    private FFmpeg() {
    }

    /** Runs ffmpeg on a background thread; the callback gets the exit code on the main looper (255 when cancelled). */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long id = nextExecutionId.getAndIncrement();
        synchronized (running) {
            running.put(id, null);
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int rc = runProcess(id, arguments);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(id, rc);
                    }
                });
            }
        }, "ffmpeg-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /** Runs ffmpeg on the calling thread and returns its exit code. */
    public static int execute(String[] arguments) {
        long id = nextExecutionId.getAndIncrement();
        synchronized (running) {
            running.put(id, null);
        }
        return runProcess(id, arguments);
    }

    /** Ends every running execution; each reports 255. */
    public static void cancel() {
        synchronized (running) {
            for (Map.Entry<Long, Process> e : running.entrySet()) {
                cancelled.add(e.getKey());
                if (e.getValue() != null) {
                    e.getValue().destroy();
                }
            }
        }
    }

    private static int runProcess(long id, String[] arguments) {
        int rc;
        try {
            List<String> command = new ArrayList<>();
            // Unlike the library, which runs its bundled ffmpeg inside the app through native
            // code, this starts a separate process, so the command's result depends on the binary
            // found on the host.
            command.add(System.getProperty("ffmpeg.binary", "/usr/bin/ffmpeg"));
            for (String argument : arguments) {
                command.add(argument);
            }
            ProcessBuilder builder = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectErrorStream(true);
            Process process;
            synchronized (running) {
                if (cancelled.contains(id)) {
                    return finish(id, RETURN_CODE_CANCEL);
                }
                process = builder.start();
                running.put(id, process);
            }
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = out.readLine()) != null; ) {
                Log.d(TAG, line);
            }
            rc = process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "ffmpeg failed to run", e);
            rc = 1;
        }
        return finish(id, rc);
    }

    private static int finish(long id, int rc) {
        synchronized (running) {
            running.remove(id);
            return cancelled.remove(Long.valueOf(id)) ? RETURN_CODE_CANCEL : rc;
        }
    }
}
