package com.renrimex.family.ads;

import java.io.IOException;
import java.util.concurrent.Callable;

public class JournalCleanupTask implements Callable<Void> {
    public final DiskLruCache state;

    public JournalCleanupTask(final DiskLruCache state) {
        this.state = state;
    }

    @Override
    public Void call() throws IOException {
        synchronized (this.state) {
            if (DiskLruCache.getJournalWriter(this.state) != null) {
                DiskLruCache.trimToSize(this.state);
                if (DiskLruCache.journalRebuildRequired(this.state)) {
                    DiskLruCache.rebuildJournal(this.state);
                    DiskLruCache.setRedundantOpCount(this.state, 0);
                }
            }
            return null;
        }
    }
}
