package com.elrebex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the device's part for LunarView: Robolectric's SurfaceView holder hands out no canvas, so
 * this one hands out a Canvas over a Bitmap, one frame at a time at about a display's pace, keeps
 * what the last whole frame drew, and tells the view's callbacks that the surface is there once the
 * view is attached to its window.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {

	/** The holder of the view attached last. */
	static Holder current;

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		current = holder;
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, holder.bitmap.getWidth(), holder.bitmap.getHeight());
		}
	}

	/** One drawing call of a frame and its place: a text, a bitmap, or (neither) a rectangle. */
	static class Drawn {
		final String text;
		final Bitmap bitmap;
		final PointF at;

		Drawn(String text, Bitmap bitmap, float x, float y) {
			this.text = text;
			this.bitmap = bitmap;
			this.at = new PointF(x, y);
		}
	}

	static class Holder extends FakeSurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		private List<Drawn> drawing = new ArrayList<>();
		private List<Drawn> lastFrame = new ArrayList<>();
		private int frames;

		private final Canvas canvas = new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawing.add(new Drawn(text, null, x, y));
				super.drawText(text, x, y, paint);
			}

			@Override
			public void drawBitmap(Bitmap b, float x, float y, Paint paint) {
				drawing.add(new Drawn(null, b, x, y));
				super.drawBitmap(b, x, y, paint);
			}

			@Override
			public void drawRect(float l, float t, float r, float b, Paint paint) {
				drawing.add(new Drawn(null, null, l, t));
				super.drawRect(l, t, r, b, paint);
			}
		};

		@Override
		public Canvas lockCanvas(Rect dirty) {
			try {
				Thread.sleep(4);
			} catch (InterruptedException e) {
				return null;
			}
			drawing = new ArrayList<>();
			return canvas;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas c) {
			lastFrame = drawing;
			frames++;
			notifyAll();
		}

		/**
		 * Waits until n more frames have been drawn, so that a touch made before is applied, or
		 * until the render thread has ended.
		 */
		synchronized void awaitFrames(int n, Thread renderer) throws InterruptedException {
			int until = frames + n;
			long end = System.currentTimeMillis() + 5000;
			while (frames < until && renderer.isAlive() && System.currentTimeMillis() < end)
				wait(10);
		}

		synchronized List<Drawn> lastFrame() {
			return lastFrame;
		}

		/** The texts of the last frame, joined by " | ". */
		String texts() {
			StringBuilder sb = new StringBuilder();
			for (Drawn d : lastFrame())
				if (d.text != null)
					sb.append(d.text).append(" | ");
			return sb.toString();
		}
	}
}
