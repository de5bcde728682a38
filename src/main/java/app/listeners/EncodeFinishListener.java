package app.listeners;

/**
 * The end-of-encode listener of SaveActivityMediaEncoder (EncodeResultHandler).
 */
public interface EncodeFinishListener extends ExportListener {
}
