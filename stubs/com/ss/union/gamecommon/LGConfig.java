// Stand-in for the LG game SDK's configuration and its Builder.
package com.ss.union.gamecommon;

public class LGConfig {

    public String appID;
    public int loginMode;
    public String channel;
    public boolean showFailToast;
    public String appName;
    public String abTestVersion;
    public LGOneKeyLoginConfig oneKeyLogin;
    public boolean debug;

    public static class Builder {
        final LGConfig config = new LGConfig();

        public Builder appID(String appID) { config.appID = appID; return this; }

        public Builder loginMode(int loginMode) { config.loginMode = loginMode; return this; }

        public Builder mChannel(String channel) { config.channel = channel; return this; }

        public Builder showFailToast(boolean showFailToast) { config.showFailToast = showFailToast; return this; }

        public Builder appName(String appName) { config.appName = appName; return this; }

        public Builder abTestVersion(String abTestVersion) { config.abTestVersion = abTestVersion; return this; }

        public Builder oneKeyLogin(LGOneKeyLoginConfig oneKeyLogin) { config.oneKeyLogin = oneKeyLogin; return this; }

        public Builder debug(boolean debug) { config.debug = debug; return this; }

        public LGConfig build() { return config; }
    }
}
