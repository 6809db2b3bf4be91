/*
 * Holds named int values for mipmap images as public static fields of an abstract class, reached
 * through the class name.
 */
package app.order;

public abstract class MipmapRes {
    /**
     * Being static but not final, each value is shared by all code that loads this class, and a
     * write to one is seen by every later reader.
     */
    public static int arrow_right=2131623938, delete=2131623940, edit=2131623942, ic_clear_history=2131623946, ic_email_settings=2131623949, ic_fcm=2131623950, ic_general_settings=2131623951, ic_html=2131623952, ic_image_error=2131623953, ic_import=2131623954, ic_log=2131623955, ic_music_settings=2131623956, ic_network_settings=2131623957, ic_printer_settings=2131623961, ic_product=2131623963, ic_product_fill=2131623964, ic_receipt_format=2131623965, ic_response=2131623968, ic_sale_report=2131623969, ic_sms_settings=2131623970, ic_theme=2131623971, ic_to_right=2131623972, ic_white_setting=2131623974, left_dir=2131623976, lock=2131623978, right=2131623984, right_dir=2131623985, unlock=2131623988, upload=2131623990;
}
