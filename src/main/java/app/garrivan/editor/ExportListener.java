package app.garrivan.editor;

/**
 * Told by EncodeTask whether the face video was made (true) or not (false).
 */
public interface ExportListener {
    void onExportDone(boolean result);
}
