/*
 * Serializable title with an accompanying subtitle string.
 */
package app.bean;

import java.io.Serializable;

public final class TitleInfo implements Serializable {

    public String title;
    public String subtitle;

}
