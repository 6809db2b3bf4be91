/*
 * A name plus a raw ArrayList; StartupTask stores its LineItem list here under "ReadIni".
 */
package app.data;

import java.util.ArrayList;

public final class NamedList {
    public String name;
    public ArrayList items;
}
