/*
 * Draws a fixed-size color chooser with a hue bar along the top, a 256x256 shade area below it,
 * and two swatches for the picked and the default color, and hands the chosen color to a
 * ValueCallback. The constructor takes the starting hue from the initial color and builds the
 * hue-bar palette once. buildShades rebuilds the shade table each time the hue changes.
 * onTouchEvent turns presses into a new hue, a pick point or a confirmation by updating the shared
 * hue, color and pick fields, and onDraw paints from those fields.
 */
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
    /**
     * Row-major 256x256 table where entry row*256 + column holds one shade. Row 0 fades from white
     * to the hue's base color, and each later row darkens that toward black.
     */
    private int[] shades = new int[65536];
    private int color;
    private int defaultColor;
    /**
     * Hue in degrees. buildShades and onDraw map it to a palette index as 255 - hue*255/360, so 0
     * maps to 255 and values near 360 map toward 0.
     */
    private float hue = 0.0f;
    private ValueCallback listener;
    private Paint paint;
    /**
     * Last pressed point in view coordinates. Both values at 0 means nothing has been picked, and
     * onDraw then draws no marker circle.
     */
    private int pickX = 0;
    private int pickY = 0;
    /**
     * Six ramps of 43 entries each (steps 0, 6, ..., 252), 258 colors in all. onDraw shows only
     * the first 256.
     */
    private final int[] palette = new int[258];

    ColorPickerView(Context context, ValueCallback listener, int initialColor, int defaultColor) {
        super(context);
        float greenDown = 0.0f;
        this.listener = listener;
        this.defaultColor = defaultColor;
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        this.hue = hsv[0];
        buildShades();
        // Set after buildShades, so the swatch shows the exact initial color. It becomes a table
        // entry only once the user presses a shade.
        this.color = initialColor;
        // Hue bar: six ramps of 43 steps each through magenta, blue, cyan, green, yellow back to red
        float blueUp = 0.0f;
        int index = 0;
        while (blueUp < 256.0f) {
            this.palette[index] = Color.rgb(255, 0, (int) blueUp);
            blueUp += 6.0f;
            index++;
        }
        for (float redDown = 0.0f; redDown < 256.0f; redDown += 6.0f) {
            this.palette[index] = Color.rgb(255 - ((int) redDown), 0, 255);
            index++;
        }
        for (float greenUp = 0.0f; greenUp < 256.0f; greenUp += 6.0f) {
            this.palette[index] = Color.rgb(0, (int) greenUp, 255);
            index++;
        }
        for (float blueDown = 0.0f; blueDown < 256.0f; blueDown += 6.0f) {
            this.palette[index] = Color.rgb(0, 255, 255 - ((int) blueDown));
            index++;
        }
        for (float redUp = 0.0f; redUp < 256.0f; redUp += 6.0f) {
            this.palette[index] = Color.rgb((int) redUp, 255, 0);
            index++;
        }
        while (greenDown < 256.0f) {
            this.palette[index] = Color.rgb(255, 255 - ((int) greenDown), 0);
            greenDown += 6.0f;
            index++;
        }
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centered alignment lets onDraw pass each swatch's horizontal midpoint as the text x.
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(12.0f);
    }

    // Looks up the base color for the current hue (red if none matches), then fills a 256x256
    // table whose first row fades from white to that color and whose later rows darken it.
    private void buildShades() {
        int baseColor = Color.RED;
        // Example: hue 180 gives 127.5, truncated to 127, so hueIndex is 128. That is the last
        // step of the third ramp (indices 86 to 128), so greenUp is 252 and the base is
        // rgb(0,252,255).
        int hueIndex = 255 - ((int) (this.hue * 255.0f / 360.0f));
        int rampIndex = 0;
        float blueUp = 0.0f;
        boolean blueUpFound = false;
        // Each loop walks one ramp in the same order the constructor filled the palette, so
        // rampIndex tracks palette positions. After a match every later rampIndex exceeds
        // hueIndex, so no later ramp can overwrite baseColor.
        while (!blueUpFound && blueUp < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb(255, 0, (int) blueUp);
                blueUpFound = true;
            }
            blueUp += 6.0f;
            rampIndex++;
        }
        float redDown = 0.0f;
        boolean redDownFound = false;
        while (!redDownFound && redDown < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb(255 - ((int) redDown), 0, 255);
                redDownFound = true;
            }
            redDown += 6.0f;
            rampIndex++;
        }
        float greenUp = 0.0f;
        boolean greenUpFound = false;
        while (!greenUpFound && greenUp < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb(0, (int) greenUp, 255);
                greenUpFound = true;
            }
            greenUp += 6.0f;
            rampIndex++;
        }
        float blueDown = 0.0f;
        boolean blueDownFound = false;
        while (!blueDownFound && blueDown < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb(0, 255, 255 - ((int) blueDown));
                blueDownFound = true;
            }
            blueDown += 6.0f;
            rampIndex++;
        }
        float redUp = 0.0f;
        boolean redUpFound = false;
        while (!redUpFound && redUp < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb((int) redUp, 255, 0);
                redUpFound = true;
            }
            redUp += 6.0f;
            rampIndex++;
        }
        float greenDown = 0.0f;
        boolean greenDownFound = false;
        while (!greenDownFound && greenDown < 256.0f) {
            if (rampIndex == hueIndex) {
                baseColor = Color.rgb(255, 255 - ((int) greenDown), 0);
                greenDownFound = true;
            }
            greenDown += 6.0f;
            rampIndex++;
        }
        int[] firstRow = new int[256];
        int shadeIndex = 0;
        for (int row = 0; row < 256; row++) {
            for (int column = 0; column < 256; column++) {
                if (row == 0) {
                    // Each channel runs linearly from 255 at column 0 to the base value at column
                    // 255. For base rgb(0,252,255) at column 128: red is 255 - 255*128/255 = 127,
                    // green is 255 - 3*128/255 = 254, and blue stays 255.
                    this.shades[shadeIndex] = Color.rgb(255 - (((255 - Color.red(baseColor)) * column) / 255), 255 - (((255 - Color.green(baseColor)) * column) / 255), 255 - (((255 - Color.blue(baseColor)) * column) / 255));
                    firstRow[column] = this.shades[shadeIndex];
                } else {
                    // Scales the row-0 color by (255 - row)/255 with integer division, so row 255
                    // is black. For example, at row 128 a channel of 255 becomes 127.
                    this.shades[shadeIndex] = Color.rgb(((255 - row) * Color.red(firstRow[column])) / 255, ((255 - row) * Color.green(firstRow[column])) / 255, ((255 - row) * Color.blue(firstRow[column])) / 255);
                }
                shadeIndex++;
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The column equal to hueIndex is drawn as a 3 px black line to mark the current hue.
        int hueIndex = 255 - ((int) (this.hue * 255.0f / 360.0f));
        for (int column = 0; column < 256; column++) {
            if (hueIndex != column) {
                this.paint.setColor(this.palette[column]);
                this.paint.setStrokeWidth(1.0f);
            } else {
                this.paint.setColor(Color.BLACK);
                this.paint.setStrokeWidth(3.0f);
            }
            // The hue bar occupies x 10 to 265 and y 0 to 40, and column c shows palette[c].
            canvas.drawLine((float) (column + 10), 0.0f, (float) (column + 10), 40.0f, this.paint);
        }
        for (int column = 0; column < 256; column++) {
            // Each column is a vertical gradient from its row-0 table entry to black over y 50 to
            // 306, so the later rows of shades are never drawn directly.
            this.paint.setShader(new LinearGradient(0.0f, 50.0f, 0.0f, 306.0f, new int[]{this.shades[column], Color.BLACK}, null, Shader.TileMode.REPEAT));
            canvas.drawLine((float) (column + 10), 50.0f, (float) (column + 10), 306.0f, this.paint);
        }
        // Clearing the shader is required, otherwise the circle, swatches and text would be
        // painted with the last column's gradient.
        this.paint.setShader(null);
        if (this.pickX != 0 && this.pickY != 0) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(Color.BLACK);
            canvas.drawCircle((float) this.pickX, (float) this.pickY, 10.0f, this.paint);
        }
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
        // Picked-color swatch at x 10 to 138, y 316 to 356. onTouchEvent treats the same rectangle
        // as the confirm button.
        canvas.drawRect(10.0f, 316.0f, 138.0f, 356.0f, this.paint);
        // Pick a text color that stays readable on the swatch
        if (Color.red(this.color) + Color.green(this.color) + Color.blue(this.color) < 384) {
            this.paint.setColor(Color.WHITE);
        } else {
            this.paint.setColor(Color.BLACK);
        }
        // x 74 is the midpoint of the picked swatch.
        canvas.drawText(getResources().getString(R.string.settings_bg_color_confirm), 74.0f, 340.0f, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.defaultColor);
        // Default swatch at x 138 to 266. It uses the same contrast rule, where a channel sum
        // under 384 gets white text.
        canvas.drawRect(138.0f, 316.0f, 266.0f, 356.0f, this.paint);
        if (Color.red(this.defaultColor) + Color.green(this.defaultColor) + Color.blue(this.defaultColor) < 384) {
            this.paint.setColor(Color.WHITE);
        } else {
            this.paint.setColor(Color.BLACK);
        }
        canvas.drawText(getResources().getString(R.string.settings_default_color_confirm), 202.0f, 340.0f, this.paint);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the parent's specs: 256 columns plus 10 px on each side, and
        // swatches ending at y 356 plus 10.
        setMeasuredDimension(276, 366);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the initial press acts. Moves and releases do nothing, but they are still consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // Hue bar
            if (x > 10.0f && x < 266.0f && y > 0.0f && y < 40.0f) {
                // Inverse of the index mapping, so hueIndex comes out at about x. For example, x
                // 100 gives a hue of about 218.8. An x above 255 gives a negative hue and a
                // hueIndex above 255, and past 257 buildShades keeps its red fallback.
                this.hue = (255.0f - x) * 360.0f / 255.0f;
                buildShades();
                // Re-reads the color at the existing pick point (column pickX - 10, row pickY -
                // 61), so the swatch follows the new hue. With no pick yet at (0,0) the index is
                // negative and color is left alone.
                int shadeIndex = (this.pickX - 10) + (((this.pickY - 60) - 1) * 256);
                if (shadeIndex > 0 && shadeIndex < this.shades.length) {
                    this.color = this.shades[shadeIndex];
                }
                // Always redraws, so the hue marker moves even when color is unchanged.
                invalidate();
            }
            // Shade area
            if (x > 10.0f && x < 266.0f && y > 50.0f && y < 306.0f) {
                // The pick point is stored even when the index below is rejected.
                this.pickX = (int) x;
                this.pickY = (int) y;
                // Example: a press at (138, 189) gives column 128 and row 128, so the index is 128
                // + 128*256 = 32896. A y of 60 or less gives row -1 or lower, so the index is
                // negative and ignored.
                int shadeIndex = (this.pickX - 10) + (((this.pickY - 60) - 1) * 256);
                if (shadeIndex > 0 && shadeIndex < this.shades.length) {
                    this.color = this.shades[shadeIndex];
                    // Redraws only when a valid index updated the color.
                    invalidate();
                }
            }
            // Confirm picked color
            if (x > 10.0f && x < 138.0f && y > 316.0f && y < 356.0f) {
                // Hands over the current color, which is still the initial color if no shade was
                // pressed.
                this.listener.apply(this.color);
            }
            // Confirm default color
            if (x > 138.0f && x < 266.0f && y > 316.0f && y < 356.0f) {
                this.listener.apply(this.defaultColor);
            }
        }
        // Returning true for every action keeps this view receiving the rest of each gesture.
        return true;
    }
}
