package app.listeners;

/**
 * Told by ExportTask whether the export finished (true) or failed (false).
 */
public interface ExportListener {
    void onEncodeFinished(boolean status);
}
