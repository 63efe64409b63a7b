package com.renrimex.family.ads;

import java.io.IOException;
import java.util.concurrent.Callable;

public class SaveTask implements Callable<Void> {
    public final Wd state;

    public SaveTask(final Wd state) {
        this.state = state;
    }

    @Override
    public Void call() throws IOException {
        synchronized (this.state) {
            if (Wd.a(this.state) != null) {
                Wd.b(this.state);
                if (Wd.c(this.state)) {
                    Wd.f(this.state);
                    Wd.a(this.state, 0);
                }
            }
            return null;
        }
    }
}
