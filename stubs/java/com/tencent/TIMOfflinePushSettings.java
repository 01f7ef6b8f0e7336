// Stand-in for the IM SDK (com.tencent.TIMOfflinePushSettings).
package com.tencent;

public class TIMOfflinePushSettings {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
