/*
 * Blends two ARGB colours by linear interpolation, channel by channel.
 */
package com.pribevel.wechatrestore.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

  /**
   * 混合两个颜色值
   *
   * @param fromColor 起始
   * @param toColor 结束
   * @param ratio 数值。从 0 到 1
   */
  public static int blendColor(@ColorInt int fromColor, @ColorInt int toColor, float ratio) {
    // Clamps ratio into [0, 1], so 1.5 acts as 1 and -0.2 acts as 0.
    float clampedRatio = Math.max(Math.min(ratio, 1), 0);
    final int fromRed = Color.red(fromColor);
    // Example: from red 200 to red 100 at ratio 0.25 gives 200 + (int)(-100 * 0.25) = 175. The int
    // cast truncates toward zero, and the same formula is used for every channel.
    final int r = fromRed + (int) ((Color.red(toColor) - fromRed) * clampedRatio);
    final int fromGreen = Color.green(fromColor);
    final int g = fromGreen + (int) ((Color.green(toColor) - fromGreen) * clampedRatio);
    final int fromBlue = Color.blue(fromColor);
    final int b = fromBlue + (int) ((Color.blue(toColor) - fromBlue) * clampedRatio);
    final int fromAlpha = Color.alpha(fromColor);
    final int a = fromAlpha + (int) ((Color.alpha(toColor) - fromAlpha) * clampedRatio);
    return Color.argb(a, r, g, b);
  }
}
