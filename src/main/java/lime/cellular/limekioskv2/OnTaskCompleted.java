/*
 * Callback contract through which a finished task reports a status string.
 */
package lime.cellular.limekioskv2;

public interface OnTaskCompleted{
    void onTaskCompleted(String Status);
}
