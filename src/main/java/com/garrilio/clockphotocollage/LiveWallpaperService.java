/*
 * Loads the saved collage once per engine. It then lays out that collage's frame layout offscreen
 * at the picture's size to learn where the clock sits. After that it redraws the picture and the
 * clock view once a second while the wallpaper is visible. Redraws run on the main thread through
 * one Handler and stop when the engine is hidden, its surface is destroyed, or the engine itself
 * is destroyed.
 */
package com.garrilio.clockphotocollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * Live wallpaper of the collage stored by ImageSaveFinalActivity: the picture fills the screen
 * and, where its frame's layout puts the clock, a clock shows the current time.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CollageEngine();
    }

    class CollageEngine extends Engine {
        /**
         * Uses the main looper, so drawing and the inflated clock view are handled on the UI
         * thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        private SurfaceHolder holder;
        private Bitmap picture;
        private View clock;
        /**
         * Where the clock stands in the picture, in the picture's pixels.
         */
        private final Rect clockBounds = new Rect();
        private boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
            // The picture is stored Base64-encoded. With nothing saved, the engine keeps no
            // picture and draw paints plain black.
            String encoded = PreferencesValue.getSelectItemName("GLITTER_NAME", LiveWallpaperService.this);
            if (encoded == null) {
                return;
            }
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            int frameno = PreferencesValue.getSelectInt("GLITTER_POSITION", LiveWallpaperService.this);
            // A frameno of 32 names fragment_collage_3_2. getIdentifier returns 0 when no such
            // layout exists, and then no clock is drawn. An unsaved position reads 0, which gives
            // fragment_collage_0_0.
            int layout = getResources().getIdentifier("fragment_collage_" + frameno / 10 + "_" + frameno % 10,
                    "layout", getPackageName());
            if (picture == null || layout == 0) {
                return;
            }
            // The frame laid out at the picture's size puts its clock where the saved collage has it.
            ViewGroup frame = (ViewGroup) LayoutInflater.from(LiveWallpaperService.this).inflate(layout, null);
            frame.measure(View.MeasureSpec.makeMeasureSpec(picture.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(picture.getHeight(), View.MeasureSpec.EXACTLY));
            frame.layout(0, 0, picture.getWidth(), picture.getHeight());
            clock = frame.findViewById(R.id.analog_clock);
            // getDrawingRect gives the clock's rectangle in its own coordinates. Offsetting it
            // into the frame's coordinates gives its place in the picture.
            clock.getDrawingRect(clockBounds);
            frame.offsetDescendantRectToMyCoords(clock, clockBounds);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Draws at once on becoming visible, and this draw also starts the one-second loop.
            this.visible = visible;
            if (visible) {
                draw();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            visible = false;
            handler.removeCallbacks(drawRunner);
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            visible = false;
            handler.removeCallbacks(drawRunner);
            if (picture != null) {
                // The engine owns the decoded bitmap, so it frees it here and clears the field so
                // that draw skips the picture.
                picture.recycle();
                picture = null;
            }
            clock = null;
            super.onDestroy();
        }

        private void draw() {
            // lockCanvas can return null when the surface is not ready; in that case only the
            // rescheduling below runs.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    canvas.drawColor(Color.BLACK);
                    if (picture != null) {
                        // Scaled to cover the screen, centred; the clock follows the same scale.
                        float scale = Math.max((float) canvas.getWidth() / picture.getWidth(),
                                (float) canvas.getHeight() / picture.getHeight());
                        // For example, a 720×1080 picture on a 1080×1920 screen gives scale
                        // max(1.5, 1.78) = 1.78. The picture is drawn at 1280×1920 and shifted
                        // left by 100 pixels so that its centre lines up with the screen.
                        canvas.translate((canvas.getWidth() - picture.getWidth() * scale) / 2,
                                (canvas.getHeight() - picture.getHeight() * scale) / 2);
                        canvas.scale(scale, scale);
                        canvas.drawBitmap(picture, 0, 0, null);
                        if (clock != null) {
                            // The canvas is already scaled, so the clock's offset is in picture
                            // pixels and the clock grows with the picture.
                            canvas.translate(clockBounds.left, clockBounds.top);
                            clock.draw(canvas);
                        }
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Clearing first keeps at most one redraw pending, even when draw is also called from
            // onVisibilityChanged.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 1000);
            }
        }
    }
}
