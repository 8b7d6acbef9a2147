/*
 * Callbacks for a POS command that completes or fails at a stage.
 */
package com.fenlalio.slavesdk;

interface CompleteListener {
    void onComplete(int commandId);

    void onError(int commandId, int stage, int status);
}
