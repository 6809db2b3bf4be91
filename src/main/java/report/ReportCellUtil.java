package report;

import android.text.TextUtils;

import com.evsavex.gcprint.bean.XMLOrderInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

import model.DataItem;

/**
 * Matching order elements against the statistics template, and the text of a gathered total.
 */
public final class ReportCellUtil {

    /**
     * Compares text with one part of the element (attr 0 keyword, 1 prefix, 2 value, 3 suffix).
     * Empty text matches every element; partial accepts the text anywhere in the part, and
     * negative turns the answer round.
     */
    public static boolean matches(XMLOrderInfo.Elements content, String text, int attr, boolean partial, boolean negative) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        String part;
        switch (attr) {
            case 1:
                part = content.getPrefix();
                break;
            case 2:
                part = content.getValue();
                break;
            case 3:
                part = content.getSuffix();
                break;
            default:
                part = content.getKeyword();
                break;
        }
        boolean found = part != null && (partial ? part.contains(text) : part.equals(text));
        return negative != found;
    }

    /**
     * The total of an integer column without decimals, of any other with two, e.g. 12.5 gives
     * "12.50".
     */
    public static String formatValue(DataItem item) {
        if (item.valueType == 1) {
            return String.valueOf((long) item.total);
        }
        return new BigDecimal(Double.toString(item.total)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
