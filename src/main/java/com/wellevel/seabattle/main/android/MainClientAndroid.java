/*
 * Hosts the battleship game in an Android activity. It builds a PlatformBridge, starts a
 * GameClient for it on a background thread, and forwards key presses, configuration changes and
 * pause, resume and destroy events to that bridge. It also starts camera or gallery requests and
 * hands the resulting Bitmap once to the ImageCallback registered by the most recent capturePhoto
 * or pickPhoto call.
 */
package com.wellevel.seabattle.main.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.view.KeyEvent;

import java.util.List;

import com.wellevel.app.net.GameClient;
import com.wellevel.protocol.data.AppConstants.GameType;
import com.wellevel.seabattle.platform.android.PlatformBridge;
import com.wellevel.translation.Translations;

public class MainClientAndroid extends Activity {
	public interface ImageCallback {
		public void onImageSelected(Bitmap image);
	}
	public static final GameType gameType = GameType.BATTLESHIPS;
  /**
   * Static, so every instance shares one bridge, and each onCreate replaces the bridge the last
   * one made.
   */
  private static PlatformBridge game;

	private ImageCallback callback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      game = new PlatformBridge(MainClientAndroid.this);

      // The GameClient is built on a new thread, so whatever its constructor does runs off the UI
      // thread and onCreate returns at once.
      new Thread(new Runnable() {

        @Override
        public void run() {
          new GameClient(game);
        }

      }).start();

  }

  @Override
  protected void onDestroy() {
      super.onDestroy();
      game.exit();
  }

  @Override
  public boolean onKeyUp(int keycode, KeyEvent e) {
      boolean result = false;
      // Only the menu key is consumed; for any other key this returns false and the system handles
      // it.
      switch(keycode) {
      case KeyEvent.KEYCODE_MENU:
        game.getUiController().openMenu();
        result = true;
          break;
      }
      return result;
  }

  @Override
  public boolean onKeyDown(int keycode, KeyEvent e) {
    boolean result = false;
    switch(keycode) {
    case KeyEvent.KEYCODE_BACK:
      game.getUiController().goBack();
      result = true;
      break;
    }
    return result;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

      game.refreshGraphics();

  }

  /**
   * The callback is stored before the chooser starts; a later capturePhoto or pickPhoto call
   * replaces it, so only the newest caller gets the image.
   */
  public void capturePhoto(ImageCallback callback) {
  	this.callback = callback;
  	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

    final PackageManager packageManager = getPackageManager();
    List<ResolveInfo> list =
        packageManager.queryIntentActivities(intent, 0);
    for (ResolveInfo resolveInfo : list) {
        String packageName = resolveInfo.activityInfo.packageName;
        Intent targetedShareIntent = new Intent(intent);
        targetedShareIntent.setComponent(new ComponentName(
                resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name));
        targetedShareIntent.setPackage(packageName);
    }

    // Both requests use code 5678, so onActivityResult treats camera and gallery results the same
    // way.
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 5678);

  }

  public void pickPhoto(ImageCallback callback) {
  	this.callback = callback;
  	Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 5678);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

      // Cancelled results and other request codes are ignored and leave the callback set.
      if (resultCode == RESULT_OK && requestCode == 5678) {

          // A result may carry either a content URI or, as camera apps do without an output
          // target, a thumbnail Bitmap in the "data" extra; this checks for the URI first.
          Uri selectedImage = data == null ? null : data.getData();
          if (selectedImage == null) {
            Bundle extras = data == null ? null : data.getExtras();

            Bitmap imageBitmap = extras == null ? null : (Bitmap) extras.get("data");
            if (imageBitmap != null) {
              deliverBitmap(imageBitmap);
            } else {
            	game.showMessage("ANDROID ERROR 36");
            }
          } else {

	          String filemanagerstring = selectedImage.getPath();

	          String selectedImagePath = getPathFromUri(selectedImage);

	          // When the media column yields nothing, the URI's own path is tried as a file path
	          // instead.
	          if (selectedImagePath == null) {
	          	selectedImagePath = filemanagerstring;
	          }
	          System.gc();
	          // A large image can exhaust memory while decoding; that error is caught here and
	          // shown as a toast.
	          try {
		          Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
		          if (bitmap != null) {
		          	deliverBitmap(bitmap);
		          } else {
		          	game.showMessage("ANDROID ERROR 36");
		          }
	          } catch (OutOfMemoryError ex) {
	          	game.showToast(1, Translations.translate("MAIN:IMAGE_TOO_BIG"));
	          }
          }

      }
  }

  private void deliverBitmap(Bitmap bitmap) {
  	// The callback is cleared after one delivery, so a second result without a new capturePhoto or
  	// pickPhoto call is only reported.
  	if (callback == null) {
    	game.showMessage("ANDROID ERROR 37");
  	}else {
    	callback.onImageSelected(bitmap);
    	callback = null;
  	}
  }

  // resolves the URI to a file path through the media data column
  private String getPathFromUri(Uri selectedImageUri){
      String[] projection = {MediaColumns.DATA};
	      // A null cursor gives null; a result without the data column makes getColumnIndexOrThrow
	      // throw.
	      Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
	       if(cursor!=null)
	       {
	           int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
	           cursor.moveToFirst();
	           return cursor.getString(column_index);
	       }
	       else return null;
  }

  @Override
  public void onPause() {
      super.onPause();
      // Pause and resume toggle the bridge's active flag, so it is inactive whenever the activity
      // is not in the foreground.
      game.setActive(false);
  }

  @Override
  public void onResume() {
      super.onResume();
      game.setActive(true);
  }
}
