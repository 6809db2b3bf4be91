/*
 * Callback receiving a request code, a result code and string data.
 */
package app.dialog3;

public interface ResultCallback {
   void onResult(int requestCode, int resultCode, String data);
}
