/*
 * Serializable class with no fields or methods of its own.
 */
package app.bean;

import java.io.Serializable;

public final class EmptyInfo implements Serializable {

}
