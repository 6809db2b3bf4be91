package accessibility;

import com.google.android.material.internal.MultiRoleCallback;

/**
 * Node provider used from API 26 on; it adds no extra data to nodes.
 */
public class NodeProviderApi26 extends NodeProviderLegacy {
    public NodeProviderApi26(MultiRoleCallback compat) {
        super(compat);
    }
}
