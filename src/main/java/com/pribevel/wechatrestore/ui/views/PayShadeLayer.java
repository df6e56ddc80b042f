/*
 * Paints its whole visible area with a tiled grid of text in a shadowed 14dp paint over a
 * transparent background. All four constructors call initialize, which converts the margins and
 * spacings from dp to pixels and replaces the first text with the app name. onDraw then reads
 * those fields to fill the view row by row.
 */
package com.pribevel.wechatrestore.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pribevel.wechatrestore.utils.AppMetaUtils;
import com.pribevel.wechatrestore.utils.DensityUtils;

public class PayShadeLayer extends View {
    private Paint paint = new Paint();

    /**
     * These defaults are replaced in initialize with dp-converted pixel values, so they only
     * matter before a constructor finishes.
     */
    private int marginLeft = 10;
    private int marginTop = 10;
    private int rowSpacing = 15;
    private int columnSpacing = 30;

    private int textColor = Color.BLACK;

    private String primaryText = "聊天记录恢复";
    private String secondaryText = "付费后可导出无水印图片";

    public PayShadeLayer(Context context) {
        super(context);
        initialize(context);
    }

    public PayShadeLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PayShadeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PayShadeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context){
        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(DensityUtils.dpToPx(context, 14.0f));
        paint.setShadowLayer(2.0f, 2f, 2f, Color.GRAY);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        marginLeft = DensityUtils.dpToPx(context, 10.0f);
        marginTop = DensityUtils.dpToPx(context, 10.0f);
        rowSpacing = DensityUtils.dpToPx(context, 15.0f);
        columnSpacing = DensityUtils.dpToPx(context, 30.0f);
        primaryText = AppMetaUtils.getAppName();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Drawing stops at the clip's bottom and right edges, but it always starts from the
        // margins, not from the clip's top-left.
        Rect clipRect = canvas.getClipBounds();
        int offsetY = marginTop;
        String paintText;
        int rowIdx = 0;
        // offsetY is the text baseline, so the first row's glyphs rise above marginTop. Even rows
        // draw primaryText and odd rows draw secondaryText.
        while (offsetY < clipRect.bottom){
            if (rowIdx % 2 == 0){
                paintText = primaryText;
            }
            else{
                paintText = secondaryText;
            }
            Rect textBounds = new Rect();
            // Bounds are measured for each row because the two texts differ in width. The result
            // is the tight box around the glyphs, which then sets the step between columns and
            // rows.
            paint.getTextBounds(paintText, 0, paintText.length(), textBounds);

            int offsetX = marginLeft;
            while (offsetX < clipRect.right){
                canvas.drawText(paintText, offsetX, offsetY, paint);
                // With marginLeft 20px, columnSpacing 60px and a text 100px wide, texts start at x
                // = 20, 180, 340 and so on while x stays below clipRect.right, so the last text
                // may be cut at the edge.
                offsetX += textBounds.width() + columnSpacing;
            }

            // Each row advances by its text height plus rowSpacing, so two rows of different
            // heights step by different amounts.
            offsetY += textBounds.height() + rowSpacing;
            rowIdx++;
        }
    }
}
