package com.sylerix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
    private int[] shades = new int[65536];
    private int color;
    private int defaultColor;
    private float hue = 0.0f;
    private ValueCallback listener;
    private Paint paint;
    private int pickX = 0;
    private int pickY = 0;
    private final int[] palette = new int[258];

    ColorPickerView(Context context, ValueCallback valueCallback, int i, int i2) {
        super(context);
        float f = 0.0f;
        this.listener = valueCallback;
        this.defaultColor = i2;
        float[] fArr = new float[3];
        Color.colorToHSV(i, fArr);
        this.hue = fArr[0];
        buildShades();
        this.color = i;
        // Hue bar: six ramps of 43 steps each through magenta, blue, cyan, green, yellow back to red
        float f2 = 0.0f;
        int i3 = 0;
        while (f2 < 256.0f) {
            this.palette[i3] = Color.rgb(255, 0, (int) f2);
            f2 += 6.0f;
            i3++;
        }
        for (float f3 = 0.0f; f3 < 256.0f; f3 += 6.0f) {
            this.palette[i3] = Color.rgb(255 - ((int) f3), 0, 255);
            i3++;
        }
        for (float f4 = 0.0f; f4 < 256.0f; f4 += 6.0f) {
            this.palette[i3] = Color.rgb(0, (int) f4, 255);
            i3++;
        }
        for (float f5 = 0.0f; f5 < 256.0f; f5 += 6.0f) {
            this.palette[i3] = Color.rgb(0, 255, 255 - ((int) f5));
            i3++;
        }
        for (float f6 = 0.0f; f6 < 256.0f; f6 += 6.0f) {
            this.palette[i3] = Color.rgb((int) f6, 255, 0);
            i3++;
        }
        while (f < 256.0f) {
            this.palette[i3] = Color.rgb(255, 255 - ((int) f), 0);
            f += 6.0f;
            i3++;
        }
        this.paint = new Paint(1);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(12.0f);
    }

    // Looks up the base color for the current hue (red if none matches), then fills a 256x256
    // table whose first row fades from white to that color and whose later rows darken it.
    private void buildShades() {
        int i2 = -65536;
        int i3 = 255 - ((int) (this.hue * 255.0f / 360.0f));
        int i4 = 0;
        float f = 0.0f;
        boolean z = false;
        while (!z && ((double) f) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb(255, 0, (int) f);
                z = true;
            }
            f += 6.0f;
            i4++;
        }
        float f2 = 0.0f;
        boolean z2 = false;
        while (!z2 && ((double) f2) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb(255 - ((int) f2), 0, 255);
                z2 = true;
            }
            f2 += 6.0f;
            i4++;
        }
        float f3 = 0.0f;
        boolean z3 = false;
        while (!z3 && ((double) f3) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb(0, (int) f3, 255);
                z3 = true;
            }
            f3 += 6.0f;
            i4++;
        }
        float f4 = 0.0f;
        boolean z4 = false;
        while (!z4 && ((double) f4) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb(0, 255, 255 - ((int) f4));
                z4 = true;
            }
            f4 += 6.0f;
            i4++;
        }
        float f5 = 0.0f;
        boolean z5 = false;
        while (!z5 && ((double) f5) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb((int) f5, 255, 0);
                z5 = true;
            }
            f5 += 6.0f;
            i4++;
        }
        float f6 = 0.0f;
        boolean z6 = false;
        while (!z6 && ((double) f6) < 256.0d) {
            if (i4 == i3) {
                i2 = Color.rgb(255, 255 - ((int) f6), 0);
                z6 = true;
            }
            f6 += 6.0f;
            i4++;
        }
        int[] iArr = new int[256];
        int i5 = 0;
        for (int i6 = 0; i6 < 256; i6++) {
            for (int i7 = 0; i7 < 256; i7++) {
                if (i6 == 0) {
                    this.shades[i5] = Color.rgb(255 - (((255 - Color.red(i2)) * i7) / 255), 255 - (((255 - Color.green(i2)) * i7) / 255), 255 - (((255 - Color.blue(i2)) * i7) / 255));
                    iArr[i7] = this.shades[i5];
                } else {
                    this.shades[i5] = Color.rgb(((255 - i6) * Color.red(iArr[i7])) / 255, ((255 - i6) * Color.green(iArr[i7])) / 255, ((255 - i6) * Color.blue(iArr[i7])) / 255);
                }
                i5++;
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int i = 255 - ((int) (this.hue * 255.0f / 360.0f));
        for (int i2 = 0; i2 < 256; i2++) {
            if (i != i2) {
                this.paint.setColor(this.palette[i2]);
                this.paint.setStrokeWidth(1.0f);
            } else {
                this.paint.setColor(-16777216);
                this.paint.setStrokeWidth(3.0f);
            }
            canvas.drawLine((float) (i2 + 10), 0.0f, (float) (i2 + 10), 40.0f, this.paint);
        }
        for (int i3 = 0; i3 < 256; i3++) {
            this.paint.setShader(new LinearGradient(0.0f, 50.0f, 0.0f, 306.0f, new int[]{this.shades[i3], -16777216}, null, Shader.TileMode.REPEAT));
            canvas.drawLine((float) (i3 + 10), 50.0f, (float) (i3 + 10), 306.0f, this.paint);
        }
        this.paint.setShader(null);
        if (this.pickX != 0 && this.pickY != 0) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(-16777216);
            canvas.drawCircle((float) this.pickX, (float) this.pickY, 10.0f, this.paint);
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
        canvas.drawRect(10.0f, 316.0f, 138.0f, 356.0f, this.paint);
        // Pick a text color that stays readable on the swatch
        if (Color.red(this.color) + Color.green(this.color) + Color.blue(this.color) < 384) {
            this.paint.setColor(-1);
        } else {
            this.paint.setColor(-16777216);
        }
        canvas.drawText(getResources().getString(R.string.settings_bg_color_confirm), 74.0f, 340.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.defaultColor);
        canvas.drawRect(138.0f, 316.0f, 266.0f, 356.0f, this.paint);
        if (Color.red(this.defaultColor) + Color.green(this.defaultColor) + Color.blue(this.defaultColor) < 384) {
            this.paint.setColor(-1);
        } else {
            this.paint.setColor(-16777216);
        }
        canvas.drawText(getResources().getString(R.string.settings_default_color_confirm), 202.0f, 340.0f, this.paint);
    }

    @Override
    protected final void onMeasure(int i, int i2) {
        setMeasuredDimension(276, 366);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == 0) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Hue bar
            if (x > 10.0f && x < 266.0f && y > 0.0f && y < 40.0f) {
                this.hue = (255.0f - x) * 360.0f / 255.0f;
                buildShades();
                int i = (this.pickX - 10) + (((this.pickY - 60) - 1) * 256);
                if (i > 0 && i < this.shades.length) {
                    this.color = this.shades[i];
                }
                invalidate();
            }
            // Shade area
            if (x > 10.0f && x < 266.0f && y > 50.0f && y < 306.0f) {
                this.pickX = (int) x;
                this.pickY = (int) y;
                int i2 = (this.pickX - 10) + (((this.pickY - 60) - 1) * 256);
                if (i2 > 0 && i2 < this.shades.length) {
                    this.color = this.shades[i2];
                    invalidate();
                }
            }
            // Confirm picked color
            if (x > 10.0f && x < 138.0f && y > 316.0f && y < 356.0f) {
                this.listener.apply(this.color);
            }
            // Confirm default color
            if (x > 138.0f && x < 266.0f && y > 316.0f && y < 356.0f) {
                this.listener.apply(this.defaultColor);
            }
        }
        return true;
    }
}
