/*
 * Captures the Cordova web view as a bitmap on the UI thread and saves it as a PNG in a "Pictures"
 * folder on external storage. The calling thread polls a shared result field every 100 ms until
 * the UI task fills it, then sends that result to JavaScript.
 */
package com.veldetra.plugins;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Screenshot extends CordovaPlugin {

  private PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);

  @Override
  public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
    // null is the "not finished" signal that the wait loop below depends on.
    result = null;
    cordova.getActivity().runOnUiThread(
            new Runnable() {
                    @Override
                    public void run() {
                      View rootView = webView.getView();
                      rootView.setDrawingCacheEnabled(true);
                      // Copies the cache, because the cached bitmap is released when drawing cache
                      // is disabled on the next line.
                      Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                      rootView.setDrawingCacheEnabled(false);
                      try {
                        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
                          if (!folder.exists())
                          {
                             folder.mkdirs();
                          }
                          // The timestamp gives names like screenshot_<millis>.png, so repeated
                          // captures do not overwrite each other.
                          File file = new File(folder, "screenshot" + "_" + System.currentTimeMillis() + ".png");  
                          FileOutputStream out = new FileOutputStream(file);
                          bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                          out.close();
                          result = new PluginResult(PluginResult.Status.OK);  
                      } 
                      catch (IOException e) 
                      {
                        result = new PluginResult(PluginResult.Status.IO_EXCEPTION, e.getMessage());
                      }
                    } 
            }
        );
    // Blocks until the UI-thread task sets either OK or IO_EXCEPTION; interruptions are ignored
    // and polling continues.
    while (result == null) {
      try {
          Thread.sleep(100);
      } catch (InterruptedException e) {

      }
    }
    callbackContext.sendPluginResult(result);
    // getStatus returns an int, so it is compared with the enum's ordinal.
    return result.getStatus() == PluginResult.Status.OK.ordinal();
  }
}
