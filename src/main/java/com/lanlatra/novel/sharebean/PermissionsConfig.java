package com.lanlatra.novel.sharebean;

/**
 * Whether the app asks for its permissions at start, as the last version check said.
 */
public class PermissionsConfig {

    /**
     * False until updateRequestPermission sets it.
     */
    private boolean requestPermission;

    public boolean needRequestPermission() {
        return requestPermission;
    }

    public void updateRequestPermission(boolean requestPermission) {
        this.requestPermission = requestPermission;
    }
}
