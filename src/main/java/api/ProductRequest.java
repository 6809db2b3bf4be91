package api;

import app.bean.Catalog;
import app.task3.BackgroundTask;

import java.util.ArrayList;

/**
 * Puts an edited product into the product list: it replaces the entry with the same id, or is
 * added when the list has none. Posts the updated list, or false when either is missing.
 */
public final class ProductRequest extends BackgroundTask {
    public final int kind;
    public ArrayList options;
    public Catalog product;

    public ProductRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public String getTaskName() {
        return "ProductRequest";
    }

    @Override
    public void doWork() {
        if (options == null || product == null) {
            postResult(false, 0, null);
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            Catalog item = (Catalog) options.get(i);
            if (item != null && item.id == product.id) {
                options.set(i, product);
                postResult(true, 0, options);
                return;
            }
        }
        options.add(product);
        postResult(true, 0, options);
    }
}
