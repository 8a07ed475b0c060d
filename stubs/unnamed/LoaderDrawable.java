// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// the drawable that shows a loaded bitmap in a view.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * A loaded bitmap that fades in over the placeholder (unless it came from memory or noFade is
 * set) and, with indicators on, marks its top-left corner with where it came from (green memory,
 * blue disk, red network).
 */
public class LoaderDrawable extends BitmapDrawable {
    private static final float FADE_MILLIS = 200f;

    public final ImageLoader.LoadedFrom loadedFrom;
    private final boolean indicators;
    private final float density;
    private Drawable placeholder;
    private long fadeStart;
    private boolean fading;

    LoaderDrawable(Context context, Bitmap bitmap, Drawable placeholder, ImageLoader.LoadedFrom loadedFrom,
            boolean noFade, boolean indicators) {
        super(context.getResources(), bitmap);
        this.loadedFrom = loadedFrom;
        this.indicators = indicators;
        this.density = context.getResources().getDisplayMetrics().density;
        if (!noFade && loadedFrom != ImageLoader.LoadedFrom.MEMORY) {
            this.placeholder = placeholder;
            this.fadeStart = SystemClock.uptimeMillis();
            this.fading = true;
        }
    }

    /** Shows the placeholder (null clears the view). */
    public static void setPlaceholder(ImageView target, Drawable placeholderDrawable) {
        // Does not start an AnimationDrawable placeholder, which the library's setPlaceholder
        // does.
        target.setImageDrawable(placeholderDrawable);
    }

    /** Shows the bitmap, fading from whatever the view showed before. */
    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom,
            boolean noFade, boolean indicators) {
        target.setImageDrawable(new LoaderDrawable(context, bitmap, target.getDrawable(), loadedFrom, noFade,
                indicators));
    }

    @Override
    public void draw(Canvas canvas) {
        if (fading) {
            float done = (SystemClock.uptimeMillis() - fadeStart) / FADE_MILLIS;
            if (done >= 1f) {
                fading = false;
                placeholder = null;
                super.draw(canvas);
            } else {
                if (placeholder != null) {
                    // Bounds are set on every frame here; the library sets the placeholder's
                    // bounds only when its own bounds change.
                    placeholder.setBounds(getBounds());
                    placeholder.draw(canvas);
                }
                int alpha = getPaint().getAlpha();
                getPaint().setAlpha((int) (alpha * done));
                super.draw(canvas);
                getPaint().setAlpha(alpha);
                invalidateSelf();
            }
        } else {
            super.draw(canvas);
        }
        if (indicators) {
            // One coloured triangle, whereas the library draws a white triangle first and a
            // slightly smaller coloured one over it.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(loadedFrom == ImageLoader.LoadedFrom.MEMORY ? Color.GREEN
                    : loadedFrom == ImageLoader.LoadedFrom.DISK ? Color.BLUE : Color.RED);
            float size = 16 * density;
            Path path = new Path();
            path.moveTo(getBounds().left, getBounds().top);
            path.lineTo(getBounds().left + size, getBounds().top);
            path.lineTo(getBounds().left, getBounds().top + size);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
