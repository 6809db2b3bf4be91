package remote;

import com.evsavex.base.BaseApplication;

import app.config.AppConfig;
import app.template.TemplateStore;

/**
 * Applies a remote setting reply that carries a template document (after an optional "RET=7"
 * line): an XML document becomes the order template, an HTML page the display template and a JS
 * page html_js.xml. base is the element base of a T/X/K reply; result is the template type
 * written.
 */
public final class RemoteSettingParser {
    public int base;
    public Object result;

    /**
     * Writes the document in text (data holds the raw reply); false when it is no template.
     */
    public boolean apply(AppConfig config, String text, byte[] data) {
        if (text == null) {
            return false;
        }
        String document = text.startsWith("RET=7\r\n") ? text.substring(7) : text;
        if (!TemplateStore.isMarkupHeader(document)) {
            return false;
        }
        int type;
        if (document.contains("<!DOJTYPE js ver=")) {
            type = 2;
        } else if (document.contains("<!DOCTYPE html ")) {
            type = 4;
        } else {
            type = 0;
        }
        TemplateStore.writeTemplateFile(config != null ? config : BaseApplication.getSettingItemsController().settings,
                type, null, document.toCharArray());
        result = type;
        return true;
    }
}
