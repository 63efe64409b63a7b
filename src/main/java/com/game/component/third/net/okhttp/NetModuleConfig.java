/*
 * Built once at start-up with the app's INetModule and an optional business; executeInit then
 * wires both into the module's static holders. Nothing takes effect until executeInit is called.
 */
package com.game.component.third.net.okhttp;

import android.content.Context;

/**
 * Start-up settings of the net module. {@link #executeInit()} makes the given {@link INetModule}
 * and, when one is bound, the app's {@link BbNetExtraBusiness} the ones the module uses.
 */
public class NetModuleConfig {
    private final INetModule netModule;
    private final BbNetExtraBusiness extraBusiness;

    private NetModuleConfig(Builder builder) {
        this.netModule = builder.netModule;
        this.extraBusiness = builder.extraBusiness;
    }

    public void executeInit() {
        // Calling executeInit again replaces the module, because init overwrites it without any
        // check.
        BbNetModuleProxy.getInstance().init(netModule);
        // Nothing bound keeps the module's own default business.
        if (extraBusiness != null) {
            BbNetExtraBusiness.bind(extraBusiness);
        }
    }

    public static class Builder {
        private final INetModule netModule;
        private BbNetExtraBusiness extraBusiness;

        /**
         * The context is not kept: the module reaches the app through
         * {@link INetModule#getApplicationContext()}.
         */
        public Builder(Context context, INetModule netModule) {
            this.netModule = netModule;
        }

        public Builder bindBbNetExtraBusiness(BbNetExtraBusiness extraBusiness) {
            // Passing null leaves any business bound by an earlier executeInit in place; it does
            // not restore the default.
            this.extraBusiness = extraBusiness;
            return this;
        }

        public NetModuleConfig build() {
            return new NetModuleConfig(this);
        }
    }
}
