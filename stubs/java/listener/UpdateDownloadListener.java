// Replacement for the update dialog library's download listener, which no registry here serves.
// Its methods are called on the main thread.
package listener;

public interface UpdateDownloadListener {

    void onStart();

    /** progress is a percentage, 0 to 100. */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable t);
}
