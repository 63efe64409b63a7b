/*
 * Cleanup job for a DiskLruCache, returning null as its Void result. Under the cache's lock it
 * trims entries down to the size limit and, when journalRebuildRequired says so, rewrites the
 * journal and resets the redundant-operation count; with no journal writer it does nothing.
 */
package com.renrimex.family.ads;

import java.io.IOException;
import java.util.concurrent.Callable;

public class JournalCleanupTask implements Callable<Void> {
    public final DiskLruCache cache;

    public JournalCleanupTask(final DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public Void call() throws IOException {
        // Locking on the cache object keeps this from interleaving with other code that locks the
        // same cache.
        synchronized (this.cache) {
            if (DiskLruCache.getJournalWriter(this.cache) != null) {
                DiskLruCache.trimToSize(this.cache);
                if (DiskLruCache.journalRebuildRequired(this.cache)) {
                    DiskLruCache.rebuildJournal(this.cache);
                    // Reset only after the rebuild, so the next check counts from the compacted
                    // journal.
                    DiskLruCache.setRedundantOpCount(this.cache, 0);
                }
            }
            return null;
        }
    }
}
