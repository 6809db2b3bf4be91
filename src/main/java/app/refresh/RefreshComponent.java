package app.refresh;

import android.view.View;

import com.evsavex.gcrefresh.GcRefreshLayout;
import com.google.android.material.internal.MultiRoleCallback;

import enumtypes.SpinnerStyle;
import enumtypes.RefreshState;

public interface RefreshComponent {
    /**
     * 获取当前 RefreshComponent 真实视图
     * @return 视图
     */
    View getView();
    /**
     * 获取当前 RefreshComponent 的样式
     * @return SpinnerStyle {@link SpinnerStyle}
     */
    SpinnerStyle getSpinnerStyle();

    /**
     * 主题颜色改变
     * @param colors RefreshLayout 的主题颜色
     */
    void setPrimaryColors(int... colors);

    /**
     * height and maxDragHeight are passed again to onMoving, onReleased and onStartAnimator.
     */
    void onInitialized(GcRefreshLayout refreshLayout, int height, int maxDragHeight);
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
    void onReleased(MultiRoleCallback refreshLayout, int height, int maxDragHeight);

    /**
     * 开始动画
     * @param kernel RefreshKernel
     */
    void onStartAnimator(RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 松开刷新完成动画
     * @param kernel RefreshKernel
     * @param success 数据是否成功刷新或加载
     */
    int onFinish(RefreshKernel kernel, boolean success);
    boolean isSupportHorizontalDrag();
    void onHorizontalDrag(int offsetX, float percentX, int offsetMax);
    /**
     * Both the previous and the new state are given, so a component can react to a specific
     * transition.
     */
    void onStateChanged(GcRefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
