/*
 * Serializable location record: province, city, district and street address.
 */
package app.bean;

import java.io.Serializable;

public final class PlaceInfo implements Serializable {

    public String city;
    public String district;
    public String address;
    public String province;

}
