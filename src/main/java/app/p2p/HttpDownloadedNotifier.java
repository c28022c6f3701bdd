/*
 * Posted to the main handler so the statistics listener hears of HTTP-downloaded kilobytes on the
 * main thread.
 */
package app.p2p;

class HttpDownloadedNotifier implements Runnable {

    final long downloadedKb;
    final HttpLoadCallback loadCallback;

    HttpDownloadedNotifier(HttpLoadCallback loadCallback, long downloadedKb) {
        this.loadCallback = loadCallback;
        this.downloadedKb = downloadedKb;
    }

    @Override
    public void run() {
        loadCallback.scheduler.statsListener.onHttpDownloaded(downloadedKb);
    }
}
