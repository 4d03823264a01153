/*
 * Two sign-in outcomes a launcher page reports through ILauncherListener.
 */
package com.jm.ui.launcher;

public enum OnLauncherFinishTag {
    SIGNED,
    NOT_SIGNED
}
