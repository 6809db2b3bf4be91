package support.core.html.build;

import android.content.Context;

import com.evsavex.gcprint.bean.XMLOrderInfo;

import app.model3.ConfigEntry;
import app.printing2.PrintTextUtils;
import base.printer.html.model.HtmlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an order's keyword elements into the "[keyword]" replacements of an HTML template.
 */
public final class HtmlElementBuilder {

    private HtmlElementBuilder() {
    }

    /**
     * Elements without a keyword or value are skipped, as in PrintTextUtils.toPrintItems; every
     * entry is visible.
     */
    public static List<HtmlInfo> build(Context context, List<XMLOrderInfo.Elements> elements) {
        List<HtmlInfo> list = new ArrayList<>();
        for (ConfigEntry entry : PrintTextUtils.toPrintItems(context, elements)) {
            list.add(new HtmlInfo(entry.name, entry.value, true));
        }
        return list;
    }
}
