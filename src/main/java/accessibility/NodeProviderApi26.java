package accessibility;

import com.google.android.material.internal.y_2;

/**
 * Node provider used from API 26 on; it adds no extra data to nodes.
 */
public class NodeProviderApi26 extends NodeProviderLegacy {
    public NodeProviderApi26(y_2 compat) {
        super(compat);
    }
}
