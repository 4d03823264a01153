/*
 * Abstract base delegate that puts runtime permission checks in front of phone calls, camera,
 * sharing, writing and scanning, and turns gallery or camera results into image URIs. Each public
 * ...WithCheck method hands off to the dispatcher, which calls back into the package-private
 * actions, rationale and denial methods here. For any request that was not already granted, the
 * answer only takes effect because onRequestPermissionsResult forwards it. Images come back
 * through onActivityResult, optionally pass through UCrop using cropConfig, and are handed to the
 * ON_CROP callback registered with CallbackManager.
 */
package com.jm.core.delegates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.jm.core.ui.camera.CameraImageBean;
import com.jm.core.ui.camera.JumeiCamera;
import com.jm.core.ui.scanner.ScannerDelegate;
import com.jm.core.util.callback.CallbackManager;
import com.jm.core.util.callback.CallbackType;
import com.jm.core.util.callback.IGlobalCallback;
import com.yalantis.ucrop.UCrop;

import permissions.dispatcher.PermissionRequest;

/**
 * function：获取权限
 */
public abstract class PermissionCheckerDelegate extends BaseDelegate {

    /**
     * Starts with defaults, so onActivityResult never reads a null config; setCropConfig ignores
     * null to keep it that way.
     */
    private CropConfig cropConfig = new CropConfig();

    public void setCropConfig(CropConfig cropConfig) {
        if (cropConfig != null) {
            this.cropConfig = cropConfig;
        }
    }

    /**
     * Opens the dialer with the number filled in, for example "123" becomes tel:123. It is reached
     * only once CALL_PHONE is held.
     */
    void call(String telPhone) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getProxyActivity().startActivity(intent);
    }


    /**
     * Dials at once if CALL_PHONE is held; otherwise it asks for the permission and dials the same
     * number after a grant.
     */
    public void callPhone(String telPhone) {
        PermissionCheckerDelegatePermissionsDispatcher.callWithPermissionCheck(this, telPhone);
    }

    void startCamera() {
        JumeiCamera.start(this);
    }

    /**
     * Needs both CAMERA and WRITE_EXTERNAL_STORAGE. A refusal here shows no message.
     */
    public void startCameraWithCheck() {
        PermissionCheckerDelegatePermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    /**
     * 需要储存分享图片的权限
     */
    void startShare() {
        // Reached only after the storage and camera permissions are held; the sharing itself is
        // done by a subclass override of shareAllow.
        shareAllow();
    }

    public void startShareWithCheck() {
        PermissionCheckerDelegatePermissionsDispatcher.startShareWithPermissionCheck(this);
    }

    void startWrite() {
        // Reached only after both storage permissions are held; the work itself is left to a
        // subclass override of permissAllow.
        permissAllow();
    }

    public void startWriteWithCheck() {
        PermissionCheckerDelegatePermissionsDispatcher.startWriteWithPermissionCheck(this);
    }

    /**
     * The scanner is started from the given delegate rather than from this one, so the scan result
     * is reported to that delegate.
     */
    void startScan(BaseDelegate delegate) {
        // 7：扫码请求码
        delegate.getSupportDelegate().startForResult(new ScannerDelegate(), 7);
    }

    /**
     * This is the only check here that may show a rationale dialog before asking again.
     */
    public void startScanWithCheck(BaseDelegate delegate) {
        PermissionCheckerDelegatePermissionsDispatcher.startScanWithPermissionCheck(this, delegate);
    }

    /**
     * Called by the dispatcher when the camera was refused before but may still be asked for.
     */
    void onCameraRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }


    /**
     * Shown when the call permission is refused but the system would still prompt again.
     */
    void onCallDenied() {
        Toast.makeText(getContext(), "不允许打电话", Toast.LENGTH_LONG).show();
    }

    /**
     * Shown when the call permission is refused and shouldShowRequestPermissionRationale is false,
     * meaning the system will not prompt again.
     */
    void onCallNever() {
        Toast.makeText(getContext(), "永久拒绝权限", Toast.LENGTH_LONG).show();
    }

    /**
     * Used for scan refusals, both a plain refusal and declining the rationale dialog.
     */
    void onCameraDenied() {
        Toast.makeText(getContext(), "不允许拍照", Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be dismissed, so it always ends in proceed or cancel. With no context,
     * nothing is shown and the pending scan request just waits.
     */
    private void showRationaleDialog(PermissionRequest request) {
        if (getContext() != null) {
            new AlertDialog.Builder(getContext())
                    .setPositiveButton("同意使用", (dialog, which) -> request.proceed())
                    .setNegativeButton("拒绝使用", (dialog, which) -> request.cancel())
                    .setCancelable(false)
                    .setMessage("权限管理")
                    .show();
        }
    }

    /**
     * Reached only from the scan result path, when the camera is refused and the system will not
     * prompt again.
     */
    void onCameraNever() {
        Toast.makeText(getContext(), "永久拒绝权限", Toast.LENGTH_LONG).show();
    }

    /**
     * 分享页面，成功回调【子类重写】
     */
    public void shareAllow() {

    }

    /**
     * 拍照页面写
     */
    public void permissAllow() {

    }

    /**
     * Hook called only when the share permissions are refused and the system will not prompt
     * again. A refusal that can still be asked about calls nothing.
     */
    public void shareDenied() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what turns a grant into the pending action. Without it, permission
        // requests made through the checks would never run their action.
        PermissionCheckerDelegatePermissionsDispatcher.onRequestPermissionsResult(this,
                requestCode, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results send no ON_CROP callback; a failed crop says so.
        if (resultCode == Activity.RESULT_OK) {
            // Code 5 is a gallery pick, 4 is a photo taken, and UCrop.REQUEST_CROP is the crop
            // screen started by either of them. With cropping on, a single image therefore passes
            // through here twice.
            switch (requestCode) {
                // 相册选图
                case 5:
                    if (data != null) {
                        final Uri pickPath = data.getData();
                        // The crop output gets its own path, so the gallery original is left
                        // untouched. This path is obtained even when cropping is off or the pick
                        // has no URI.
                        final String pickCropPath = JumeiCamera.createCropFile().getPath();
                        if (pickPath != null && getContext() != null) {
                            if (cropConfig.isNeedCrop()) {
                                final UCrop ucrop =
                                        UCrop.of(pickPath, Uri.parse(pickCropPath));
                                ucrop.withAspectRatio(cropConfig.getRatioX(), cropConfig.getRatioY());
                                // Width and height only cap the result size; with the defaults the
                                // crop is at most 600 by 600 at 1:1.
                                ucrop.withMaxResultSize(cropConfig.getWidth(), cropConfig.getHeight());
                                ucrop.start(getContext(), this);
                            } else {
                                sendCallback(pickPath);
                            }
                        }
                    }
                    break;
                // 拍照
                case 4:
                    // The photo URI is taken from the shared bean rather than from data.
                    final Uri takePath = CameraImageBean.getInstance().getPath();
                    if (getContext() != null) {
                        if (cropConfig.isNeedCrop()) {
                            final UCrop ucrop =
                                    UCrop.of(takePath, takePath);
                            ucrop.withAspectRatio(cropConfig.getRatioX(), cropConfig.getRatioY());
                            ucrop.withMaxResultSize(cropConfig.getWidth(), cropConfig.getHeight());
                            ucrop.start(getContext(), this);
                        } else {
                            sendCallback(takePath);
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // UCrop.getOutput reads the cropped image URI back out of the result intent.
                    final Uri cropUri = UCrop.getOutput(data);
                    sendCallback(cropUri);
                    break;
                default:
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(getContext(), "剪裁出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no ON_CROP callback registered, the URI is discarded without notice.
     */
    private void sendCallback(Uri args) {
        final IGlobalCallback<Uri> callback = CallbackManager.getInstance().getCallback(CallbackType.ON_CROP);
        if (callback != null) {
            callback.executeCallback(args);
        }
    }
}
