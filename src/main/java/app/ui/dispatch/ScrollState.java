/*
 * Mutable result filled in place by the scrollers' c method and reused across calls.
 */
package app.ui.dispatch;

/**
 * 滚动状态
 */

public final class ScrollState {

    public int duration;
    public int offset;                // 当前偏移
    public boolean settled;           // 偏移是否为0
}
