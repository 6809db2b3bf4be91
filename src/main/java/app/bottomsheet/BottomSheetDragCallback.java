package app.bottomsheet;

import android.view.View;

import java.lang.ref.Reference;

import androidx.customview.widget.ViewDragHelper;
import app.util2.BaseBarcodeWriter;

/**
 * 拖动回调
 */
public final class BottomSheetDragCallback extends ViewDragHelper.Callback {
    public final SheetState bottomSheet;
    /**
     * 滑动的范围
     */
    @Override
    public final int getViewVerticalDragRange(View child) {
        SheetState behavior = this.bottomSheet;
        return behavior.D ? behavior.N : behavior.B;
    }
    /**
     * 捕获到指定view的拖拽事件调用此方法
     */
    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        SheetState behavior = this.bottomSheet;
        View scrollingChild;
        if (behavior.G == 1) {
            return false;
        } else if (behavior.U) {
            return false;
        } else if (behavior.G == 3 && behavior.S == pointerId) {
            resolveChild: {
                Reference childReference = behavior.P;
                if (childReference != null) {
                    scrollingChild = (View)childReference.get();
                    if (scrollingChild != null) {
                        break resolveChild;
                    }
                }

                scrollingChild = null;
            }

            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }

        //检查是否是拖动的指定的那个view

        System.currentTimeMillis();
        behavior = this.bottomSheet;
        Reference viewReference = behavior.O;
        if (viewReference != null && viewReference.get() == child) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 正在被拖动的影响回调
     * @param child 监听的view
     * @param left
     * @param top
     */
    @Override
    public final void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
        this.bottomSheet.v(top);
    }

    // 手指释放后根据速度和位置决定目标状态
    @Override
    public final void onViewReleased(View releasedChild, float xvel, float yvel) {
        int targetState;
        int currentTop;
        int targetTop;
        if (yvel < 0.0F) {
            SheetState behavior = this.bottomSheet;
            if (behavior.b) {
                targetTop = behavior.y;
                targetState = 3;
            } else {
                int releasedTop = releasedChild.getTop();
                System.currentTimeMillis();
                behavior = this.bottomSheet;
                behavior.getClass();
                int halfExpandedTop = behavior.z;
                if (releasedTop > halfExpandedTop) {
                    targetTop = behavior.z;
                    targetState = 6;
                } else {
                    targetTop = behavior.y();
                    targetState = 3;
                }
            }
        } else {
            if (this.bottomSheet.D && this.bottomSheet.D(releasedChild, yvel)) {
                if (!(Math.abs(xvel) < Math.abs(yvel)) || !(yvel > 500.0F)) {

                    currentTop = releasedChild.getTop();
                    targetTop = this.bottomSheet.N;
                    if (currentTop > (targetTop + this.bottomSheet.y()) / 2) {
                        targetTop = this.bottomSheet.N;
                        targetState = 5;
                    } else {
                        SheetState behavior = this.bottomSheet;
                        if (behavior.b) {
                            targetTop = behavior.y;
                            targetState = 3;
                        } else {
                            currentTop = Math.abs(releasedChild.getTop() - this.bottomSheet.y());
                            int middlePosition = Math.abs(releasedChild.getTop() - this.bottomSheet.z);
                            if (currentTop < middlePosition) {
                                targetTop = this.bottomSheet.y();
                                targetState = 3;
                            } else {
                                targetTop = this.bottomSheet.z;
                                targetState = 6;
                            }
                        }
                    }
                } else {
                    targetTop = this.bottomSheet.N;
                    targetState = 5;
                }
            } else if (yvel != 0.0F && !(Math.abs(xvel) > Math.abs(yvel))) {
                SheetState behavior = this.bottomSheet;
                if (behavior.b) {
                    targetTop = behavior.B;
                    targetState = 4;
                } else {
                    currentTop = releasedChild.getTop();
                    if (Math.abs(currentTop - behavior.z) < Math.abs(currentTop - behavior.B)) {
                        behavior.getClass();
                        targetTop = behavior.z;
                        targetState = 6;
                    } else {
                        targetTop = behavior.B;
                        targetState = 4;
                    }
                }
            } else {
                currentTop = releasedChild.getTop();
                SheetState behavior = this.bottomSheet;
                if (behavior.b) {
                    if (Math.abs(currentTop - behavior.y) < Math.abs(currentTop - behavior.B)) {
                        targetTop = behavior.y;
                        targetState = 3;
                    } else {
                        targetTop = behavior.B;
                        targetState = 4;
                    }
                } else {
                    int middlePosition = behavior.z;
                    if (currentTop < middlePosition) {
                        if (currentTop < Math.abs(currentTop - behavior.B)) {
                            //更靠近顶部则为展开状态3
                            targetTop = behavior.y();
                            targetState = 3;
                        } else {
                            //大于则为半展开状态 其top为middlePosition
                            int halfExpandedTop = behavior.z;
                            behavior.getClass();
                            targetTop = halfExpandedTop;
                            targetState = 6;
                        }
                    } else if (Math.abs(currentTop - middlePosition) < Math.abs(currentTop - behavior.B)) {
                        behavior.getClass();
                        //半展开
                        targetTop = behavior.z;
                        targetState = 6;
                    } else {
                        //折叠的
                        targetTop = behavior.B;
                        targetState = 4;
                    }
                }

            }
        }

        SheetState bottomSheet = this.bottomSheet;
        bottomSheet.getClass();
        bottomSheet.E(releasedChild, targetState, targetTop, true);
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        return child.getLeft();
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        SheetState behavior = this.bottomSheet;
        return BaseBarcodeWriter.clamp(top, behavior.y(), behavior.D ? behavior.N : behavior.B);
    }

    public BottomSheetDragCallback(SheetState bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        if (state == 1) {
            SheetState behavior = this.bottomSheet;
            if (behavior.F) {
                behavior.B(1);
            }
        }
    }
}
