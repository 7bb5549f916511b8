/*
 * Draws usage hints over MainActivity: it outlines the ocrWindow view, draws a horizontal guide
 * line through its middle, and writes the step texts and a start label around it. Screen positions
 * from getLocationOnScreen are turned into this view's coordinates by subtracting the activity's
 * content top from y. Nothing is drawn until setActivity supplies the activity.
 */
package com.valdanix.menu_translate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valdanix.device.DisplayUtil;
import com.valdanix.menu_translate.MainActivity;
import com.valdanix.menu_translate.R;

public class GuideWindowView extends View {

    private MainActivity activity;

    private TextPaint textPaint = new TextPaint();
    private TextPaint circlePaint = new TextPaint();
    private TextPaint linePaint = new TextPaint();
    private int textSize = 40;
    private int smallTextSize = 30;

    public GuideWindowView(Context context) {
        super(context);
        initPaints();
    }

    public GuideWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GuideWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Every constructor calls this, so the 40 and 30 field values are always replaced by 20dp and
     * 15dp converted through DisplayUtil.dpToPx. Text uses STROKE style, so glyphs are drawn
     * outlined.
     */
    public void initPaints() {
        circlePaint.setColor(Color.LTGRAY);
        circlePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.YELLOW);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.YELLOW);
        textPaint.setStyle(Paint.Style.STROKE);
        textSize = DisplayUtil.dpToPx(20.0F);
        smallTextSize = DisplayUtil.dpToPx(15.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        if (activity == null) return;
        // Offset subtracted from every y taken from getLocationOnScreen.
        int actionBarHeight = activity.getContentTop();
        textPaint.setTextSize(textSize);
        // The button to be long-pressed is never assigned, so its marks are skipped.
        View bound = null;
        int position[] = new int[2];
        if (bound != null) {
            bound.getLocationOnScreen(position);
            position[1] -= actionBarHeight;
        }
        Rect r = new Rect();
        if (bound != null) {
            canvas.drawCircle(
                    position[0] + bound.getWidth() / 2,
                    position[1] + bound.getHeight() / 2,
                    bound.getHeight() / 2,
                    circlePaint);
        }

        String text = "第一步. 长按按钮";
        textPaint.getTextBounds(text, 0, text.length(), r);
        if (bound != null) {
            canvas.drawText(text,
                    position[0] + bound.getWidth() / 2 - r.width() / 2,
                    position[1] - 10,
                    textPaint);
        }
        // The step-one text was measured at textSize; everything from here uses smallTextSize.
        textPaint.setTextSize(smallTextSize);
        // ocrWindow must exist in the activity's layout; its outline uses circlePaint, so it is
        // drawn light gray.
        View win = activity.findViewById(R.id.ocrWindow);
        win.getLocationOnScreen(position);
        position[1] -= actionBarHeight;
        canvas.drawRect(position[0], position[1],
                position[0] + win.getWidth(), position[1] + win.getHeight(),
                circlePaint);
        text = "第二步. 让取景框中的黄线穿过文字";
        textPaint.getTextBounds(text, 0, text.length(), r);
        // Step two sits at x = 30, one text height plus 10 pixels below the window top; e.g. a top
        // of 200 and text height 30 put the baseline at y = 240.
        canvas.drawText(text,
                30,
                position[1] + r.height() + 10,
                textPaint);
        // The guide line crosses the window's vertical middle, inset 20 pixels at each end: a
        // 600-wide window at x = 0 gives a line from 20 to 580.
        canvas.drawLine(position[0] + 20, position[1] + win.getHeight() / 2,
                position[0] + win.getWidth() - 20, position[1] + win.getHeight() / 2, linePaint);

        text = "第三步. 出现翻译结果后松开按钮锁定";
        textPaint.getTextBounds(text, 0, text.length(), r);
        canvas.drawText(text,
                30,
                position[1] + win.getHeight() + 100,
                textPaint);
        text = "<开始使用>";
        textPaint.getTextBounds(text, 0, text.length(), r);
        // Centered horizontally, with the baseline one text height plus 20 pixels above the view's
        // bottom.
        canvas.drawText(text,
                this.getWidth() / 2 - r.width() / 2,
                this.getHeight() - r.height() - 20,
                textPaint);
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
}
