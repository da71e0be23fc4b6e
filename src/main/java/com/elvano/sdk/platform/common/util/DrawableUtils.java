/*
 * Builds Android drawables from files in the app's assets and from colors: plain or rescaled
 * bitmaps, nine-patch drawables, and StateListDrawable selectors for the pressed, focused,
 * disabled, checked and default states. The asset-based and color-based newSelector overloads turn
 * each non-empty name or non-transparent color into a drawable. They then delegate to the Drawable
 * overload, which fixes the order of the states. The plain and nine-patch loaders return null when
 * an asset cannot be read, while the rescaling path throws IOException.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableUtils {
  public static Drawable getDrawable(Context context, String picName) {
    // This stays null if the asset cannot be opened or decoded, so callers must handle a null
    // result.
    Drawable drawable = null;
    try {
      InputStream is = context.getAssets().open(picName);
      drawable = Drawable.createFromResourceStream(context.getResources(), null, is, picName);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return drawable;
  }

  /**
   * Scales the decoded bitmap to exactly newWidth by newHeight pixels, ignoring aspect ratio. For
   * example, a 200x100 asset with newWidth 50 and newHeight 50 gives scale factors 0.25 and 0.5,
   * which produces a 50x50 result.
   */
  public static Drawable getDrawable(Context context, String picName, float newWidth, float newHeight) throws IOException {
    InputStream is = context.getAssets().open(picName);
    // 得到图片的宽，高
    Bitmap bm = BitmapFactory.decodeStream(is);
    is.close();
    if (bm == null) {
      // This is thrown when the asset is not a decodable image, so the scaling below never
      // receives a null bitmap.
      throw new IOException("cannot decode " + picName);
    }
    int width = bm.getWidth();
    int height = bm.getHeight();
    // 计算缩放比例
    float scaleWidth = (newWidth) / width;
    float scaleHeight = (newHeight) / height;
    // 取得想要缩放的matrix参数
    Matrix matrix = new Matrix();
    matrix.postScale(scaleWidth, scaleHeight);
    // 得到新的图片
    Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    return new BitmapDrawable(context.getResources(), newbm);
  }

  public static StateListDrawable newSelector(Context context, String normalPic, String pressedPic) {
    // The empty names leave the focused and disabled states without a drawable.
    return newSelector(context, normalPic, pressedPic, "", "");
  }

  public static StateListDrawable newSelector(Context context, String normalPic, String pressedPic, String focusedPic, String unablePic) {
    Drawable normalDrawable = null;
    if (!TextUtils.isEmpty(normalPic)) {
      normalDrawable = getDrawable(context, normalPic);
    }
    Drawable pressedDrawable = null;
    if (!TextUtils.isEmpty(pressedPic)) {
      pressedDrawable = getDrawable(context, pressedPic);
    }
    Drawable focusedDrawable = null;
    if (!TextUtils.isEmpty(focusedPic)) {
      focusedDrawable = getDrawable(context, focusedPic);
    }
    Drawable unableDrawable = null;
    if (!TextUtils.isEmpty(unablePic)) {
      unableDrawable = getDrawable(context, unablePic);
    }
    return newSelector(normalDrawable, pressedDrawable, focusedDrawable, unableDrawable);
  }

  public static StateListDrawable newSelector(int normalColor, int pressedColor) {
    // Passing TRANSPARENT for focused and disabled leaves only the normal and pressed entries.
    return newSelector(normalColor, pressedColor, Color.TRANSPARENT, Color.TRANSPARENT);
  }

  /** A state given Color.TRANSPARENT gets no drawable. */
  public static StateListDrawable newSelector(int normalColor, int pressedColor, int focusedColor, int unableColor) {
    Drawable normalDrawable = null;
    if (normalColor != Color.TRANSPARENT) {
      normalDrawable = new ColorDrawable(normalColor);
    }
    Drawable pressedDrawable = null;
    if (pressedColor != Color.TRANSPARENT) {
      pressedDrawable = new ColorDrawable(pressedColor);
    }
    Drawable focusedDrawable = null;
    if (focusedColor != Color.TRANSPARENT) {
      focusedDrawable = new ColorDrawable(focusedColor);
    }
    Drawable unableDrawable = null;
    if (unableColor != Color.TRANSPARENT) {
      unableDrawable = new ColorDrawable(unableColor);
    }
    return newSelector(normalDrawable, pressedDrawable, focusedDrawable, unableDrawable);
  }

  public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable) {
    return newSelector(normalDrawable, pressedDrawable, null, null);
  }

  public static StateListDrawable newSelector(Drawable normalDrawable, Drawable pressedDrawable, Drawable focusedDrawable, Drawable unableDrawable) {
    // StateListDrawable uses the first entry whose states match, so the order sets the priority:
    // focused beats pressed, both beat disabled, and normal comes last. For example, a view that
    // is both focused and pressed shows the focused drawable when one is given.
    StateListDrawable selector = new StateListDrawable();
    if (focusedDrawable != null) {
      selector.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
    }
    if (pressedDrawable != null) {
      selector.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
    }
    if (unableDrawable != null) {
      selector.addState(new int[] { -android.R.attr.state_enabled }, unableDrawable);
    }
    if (normalDrawable != null) {
      // An empty state set matches any state, so the normal drawable becomes the fallback for
      // whatever the entries above do not match.
      selector.addState(new int[] {}, normalDrawable);
      selector.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
    }
    return selector;
  }

  public static StateListDrawable newCheckDrawable(Context context, String checkedPic, String unCheckedPic, int width, int height) throws IOException {
    // Both images are scaled to width by height. An unreadable asset throws IOException here, so
    // no partial selector is returned.
    Drawable checkedDrawable = getDrawable(context, checkedPic, width, height);
    Drawable unCheckedDrawable = getDrawable(context, unCheckedPic, width, height);
    StateListDrawable selector = new StateListDrawable();
    if (checkedDrawable != null) {
      selector.addState(new int[] { android.R.attr.state_checked }, checkedDrawable);
    }
    if (unCheckedDrawable != null) {
      selector.addState(new int[] { -android.R.attr.state_checked }, unCheckedDrawable);
    }
    return selector;
  }

  public static Drawable getNineDrawable(Context context, String picName) {
    InputStream is = null;

    NinePatchDrawable drawable = null;

    try {
      is = context.getAssets().open(picName);
      Bitmap bm = BitmapFactory.decodeStream(is);

      // getNinePatchChunk returns data only for compiled nine-patch images. A plain image fails
      // the chunk check, and the method returns null. If decodeStream returns null, this call
      // throws, the exception is caught below, and the method also returns null.
      byte[] chunk = bm.getNinePatchChunk();
      if (NinePatch.isNinePatchChunk(chunk)) {
        drawable = new NinePatchDrawable(bm, chunk, new Rect(), null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // The stream is closed whether or not decoding succeeded.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return drawable;
  }
}
