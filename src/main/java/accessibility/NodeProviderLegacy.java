package accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.internal.MultiRoleCallback;

/**
 * Platform node provider that hands node lookups and actions to a MultiRoleCallback provider.
 */
public class NodeProviderLegacy extends AccessibilityNodeProvider {
    public final MultiRoleCallback compat;

    public NodeProviderLegacy(MultiRoleCallback compat) {
        this.compat = compat;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat info = compat.x(virtualViewId);
        return info == null ? null : info.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return compat.G(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        AccessibilityNodeInfoCompat info = compat.y(focus);
        return info == null ? null : info.unwrap();
    }
}
