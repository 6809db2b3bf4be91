/*
 * Single-method callback receiving an integer code and string content.
 */
package app.dialog3;

public interface MessageCallback {
    void onMessage(int what, String content);
}
