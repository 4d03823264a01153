/*
 * Runs each permission-gated action of PermissionCheckerDelegate. If all of an action's
 * permissions are already held, the action runs at once; otherwise the permissions are requested
 * under a fixed code, and onRequestPermissionsResult routes the answer by that code. Call and scan
 * save their arguments in a static pending GrantableRequest that holds the delegate weakly, so a
 * grant replays the action with the same phone number or scan delegate. Camera, share and write
 * take no arguments and are simply called again on a grant. Because the pending fields are static,
 * each one is a single slot shared by every delegate, and a newer request replaces the older one.
 */
package com.jm.core.delegates;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionCheckerDelegatePermissionsDispatcher {

    private static final String[] PERMISSION_CALL = new String[]{Manifest.permission.CALL_PHONE};

    /**
     * Request codes 0 to 4 are all different, so the result switch can tell the five actions
     * apart.
     */
    private static final int REQUEST_CALL = 0;

    /**
     * Keeps the phone number between asking and the answer; it is cleared after every call result.
     */
    private static GrantableRequest PENDING_CALL;

    /**
     * verifyPermissions needs every entry granted, so granting the camera but not storage still
     * counts as a refusal.
     */
    private static final String[] PERMISSION_STARTCAMERA = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STARTCAMERA = 1;

    private static final String[] PERMISSION_STARTSHARE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static final int REQUEST_STARTSHARE = 3;

    private static final String[] PERMISSION_STARTSCAN = new String[]{Manifest.permission.CAMERA};

    private static final int REQUEST_STARTSCAN = 2;

    /**
     * Set before either the rationale dialog or the request, and cleared after every scan result.
     */
    private static GrantableRequest PENDING_STARTSCAN;

    private static final String[] PERMISSION_STARTWRITE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_STARTWRITE = 4;

    private PermissionCheckerDelegatePermissionsDispatcher() {
    }

    /**
     * hasSelfPermissions checks against the host activity. The pending request is stored before
     * asking, so the result handler can replay the call.
     */
    static void callWithPermissionCheck(PermissionCheckerDelegate target, String telPhone) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CALL)) {
            target.call(telPhone);
        } else {
            PENDING_CALL = new PermissionCheckerDelegateCallPermissionRequest(target, telPhone);
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }
    }

    private static final class PermissionCheckerDelegateCallPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a pending prompt does not keep a discarded delegate alive; every method
         * returns quietly once the delegate is gone.
         */
        private final WeakReference<PermissionCheckerDelegate> weakTarget;
        private final String telPhone;

        private PermissionCheckerDelegateCallPermissionRequest(PermissionCheckerDelegate target, String telPhone) {
            this.weakTarget = new WeakReference<>(target);
            this.telPhone = telPhone;
        }

        /**
         * Runs after the user accepts a rationale, and asks the system again under the same code.
         */
        @Override
        public void proceed() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CALL, REQUEST_CALL);
        }

        /**
         * Declining the rationale is treated like a refusal.
         */
        @Override
        public void cancel() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.onCallDenied();
        }

        /**
         * Replays the call with the number saved when the check began.
         */
        @Override
        public void grant() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.call(telPhone);
        }
    }

    /**
     * No pending object is needed here; on a grant, the result handler calls startCamera directly.
     * Share and write below follow the same pattern.
     */
    static void startCameraWithPermissionCheck(PermissionCheckerDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else target.requestPermissions(PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    static void startShareWithPermissionCheck(PermissionCheckerDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSHARE)) {
            target.startShare();
        } else target.requestPermissions(PERMISSION_STARTSHARE, REQUEST_STARTSHARE);
    }

    static void startWriteWithPermissionCheck(PermissionCheckerDelegate target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTWRITE)) {
            target.startWrite();
        } else target.requestPermissions(PERMISSION_STARTWRITE, REQUEST_STARTWRITE);
    }

    static void startScanWithPermissionCheck(PermissionCheckerDelegate target, BaseDelegate baseDelegate) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_STARTSCAN)) {
            target.startScan(baseDelegate);
        } else {
            PENDING_STARTSCAN = new PermissionCheckerDelegateStartScanPermissionRequest(target, baseDelegate);
            // A true rationale result means an earlier refusal that was not final, so the dialog
            // asks the user before the system prompt is shown again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCAN)) {
                target.onCameraRationale(PENDING_STARTSCAN);
            } else target.requestPermissions(PERMISSION_STARTSCAN, REQUEST_STARTSCAN);
        }
    }

    private static final class PermissionCheckerDelegateStartScanPermissionRequest implements GrantableRequest {
        private final WeakReference<PermissionCheckerDelegate> weakTarget;
        /**
         * Held strongly, unlike the target, and passed unchanged to startScan on a grant.
         */
        private final BaseDelegate baseDelegate;

        private PermissionCheckerDelegateStartScanPermissionRequest(PermissionCheckerDelegate target, BaseDelegate baseDelegate) {
            this.weakTarget = new WeakReference<>(target);
            this.baseDelegate = baseDelegate;
        }

        @Override
        public void proceed() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_STARTSCAN, REQUEST_STARTSCAN);
        }

        @Override
        public void cancel() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.onCameraDenied();
        }

        @Override
        public void grant() {
            PermissionCheckerDelegate target = weakTarget.get();
            if (target == null) return;
            target.startScan(baseDelegate);
        }
    }

    /**
     * grantResults alone decides whether access was granted. A refusal is sorted into final or
     * retryable by whether the system would still show a rationale.
     */
    static void onRequestPermissionsResult(PermissionCheckerDelegate target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_CALL != null) {
                        PENDING_CALL.grant();
                    }
                } else {
                    // After a refusal, no rationale means the system will not prompt again, so
                    // onCallNever runs; otherwise onCallDenied runs.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
                        target.onCallNever();
                    } else {
                        target.onCallDenied();
                    }
                }
                // Cleared whatever the outcome, so a later answer cannot replay an old number.
                PENDING_CALL = null;
                break;
            case REQUEST_STARTCAMERA:
                // A refusal here reports nothing back to the delegate.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                }
                break;
            case REQUEST_STARTWRITE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startWrite();
                }
                break;
            case REQUEST_STARTSHARE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startShare();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSHARE)) {
                    target.shareDenied();
                }
                break;
            case REQUEST_STARTSCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_STARTSCAN != null) {
                        PENDING_STARTSCAN.grant();
                    }
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCAN)) {
                    target.onCameraNever();
                } else {
                    target.onCameraDenied();
                }
                // Cleared on every outcome, so a stale scan delegate is never started by a later
                // grant.
                PENDING_STARTSCAN = null;
                break;
            // Codes outside 0 to 4 are ignored.
            default:
                break;
        }
    }
}
