package dev.mirero;

import dev.mirero.client.ClientConfig;
import dev.mirero.client.DevShowcase;
import dev.mirero.platform.Platform;

public final class MireRo {
    public static final String MOD_ID = "mirero";
    private MireRo() {}

    public static void init(Platform platform) {
        Platform.install(platform);
    }

    /** Client setup: loads the client config and starts the showcase if requested. */
    public static void initClient() {
        ClientConfig.load();
        // Config is loaded before the showcase starts; without the property no showcase runs, and
        // its value goes to DevShowcase unchanged.
        String showcase = System.getProperty("mirero.showcase");
        if (showcase != null) DevShowcase.init(showcase); // enabled through a system property
    }

}
