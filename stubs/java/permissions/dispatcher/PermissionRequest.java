// Stand-in for PermissionsDispatcher (runtime permission helper): a pending request a rationale dialog answers.
package permissions.dispatcher;

public interface PermissionRequest {

    void proceed();

    void cancel();
}
