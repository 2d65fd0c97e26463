/*
 * Watchdog run on its own thread for an HttpFetcher. While the fetcher's running flag stays set,
 * it sleeps in 100 ms steps and adds each step to pendingRetries as elapsed time. Once that total
 * exceeds timeout, it reports a timeout result to the listener once and aborts the fetch.
 */
package unnamed;

final class ConnectionTimeoutTask implements Runnable {
    private final HttpFetcher owner;

    ConnectionTimeoutTask(HttpFetcher fetcher) {
        this.owner = fetcher;
    }

    public final void run() {
        while (true) {
            if (this.owner.running) {
                label56: {
                    try {
                        // An interrupted sleep still adds the full 100 below.
                        Thread.sleep(100L);
                    } catch (InterruptedException iex) {
                        iex.printStackTrace();
                    }

                    // With timeout 5000 the task fires on the 51st tick, when the count reaches
                    // 5100.
                    this.owner.pendingRetries += 100;
                    if (this.owner.pendingRetries > this.owner.timeout && this.owner.running) {
                        if (this.owner.listener != null) {
                            this.owner.listener.onResult(this.owner.resultCode, this.owner.body, "Время ожидания соединения истекло！", "");
                            // Cleared so that the listener gets at most one result from this path.
                            this.owner.listener = null;
                        }

                        HttpFetcher.closeConnection(this.owner);
                        String url = this.owner.url;
                        new StringBuffer(String.valueOf(url)).append("Время ожидания соединения истекло!").toString();
                        break label56;
                    }
                    continue;
                }
            }
            break;
        }
    }
}
