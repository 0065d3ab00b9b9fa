// Stand-in for the LG game SDK's one-key sign-in settings (the sign-in service is not rebuilt): it keeps each carrier's app id and key.
package com.ss.union.gamecommon;

import java.util.HashMap;
import java.util.Map;

public class LGOneKeyLoginConfig {

    public final Map<String, String[]> settings = new HashMap<>();

    public LGOneKeyLoginConfig setCMSetting(String appId, String appKey) { settings.put("CM", new String[]{appId, appKey}); return this; }

    public LGOneKeyLoginConfig setCUSetting(String appId, String appKey) { settings.put("CU", new String[]{appId, appKey}); return this; }

    public LGOneKeyLoginConfig setCTSetting(String appId, String appKey) { settings.put("CT", new String[]{appId, appKey}); return this; }
}
