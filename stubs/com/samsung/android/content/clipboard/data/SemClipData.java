/*
 * Stand-in for Samsung's SemClipData (Samsung firmware), which only Samsung devices carry and no
 * registry serves. The sandbox's native clipboard store names it as a type only.
 */
package com.samsung.android.content.clipboard.data;

public class SemClipData {
}
