/*
 * Stand-in for Samsung's clipboard data class (older Samsung firmware), which only Samsung devices
 * carry and no registry serves. The sandbox's native clipboard store names it as a type only.
 */
package android.sec.clipboard.data;

public class ClipboardData {
}
