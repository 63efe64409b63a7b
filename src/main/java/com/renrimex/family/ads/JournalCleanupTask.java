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
            if (DiskLruCache.a(this.state) != null) {
                DiskLruCache.b(this.state);
                if (DiskLruCache.c(this.state)) {
                    DiskLruCache.f(this.state);
                    DiskLruCache.a(this.state, 0);
                }
            }
            return null;
        }
    }
}
