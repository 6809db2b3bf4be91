/*
 * Holds the HTML display and print options that ShowHtmlHandle copies into its intent. The
 * defaults are web optimization on, width scale and text zoom 100, max width 0, and templates and
 * keyword null, which ShowHtmlHandle then leaves out.
 */
package app.print.handle;

public final class HtmlPrintConfig {
    public String displayTemplate;
    public String htmlKeyword;
    public String printTemplate;
    public int maxHtmlWidth;
    public boolean isNetworkImage;
    public int textZoom;
    public boolean isUseCustomWeb;
    public boolean isWebOptimization;
    public int widthScale;

    public HtmlPrintConfig() {
        this.isUseCustomWeb = false;
        this.isWebOptimization = true;
        this.widthScale = 100;
        this.textZoom = 100;
        this.maxHtmlWidth = 0;
        this.isNetworkImage = false;
    }
}
