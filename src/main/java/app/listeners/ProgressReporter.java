package app.listeners;

/**
 * Hands the renderer's progress, in percent, to its ExportTask from the worker thread.
 */
public class ProgressReporter {
    public final ExportTask task;

    public ProgressReporter(ExportTask task) {
        this.task = task;
    }

    public void report(float percent) {
        ExportTask.reportProgress(task, new Float[]{percent});
    }
}
