package com.galtetro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain compass dial turned by the device heading, with a needle at the Qibla bearing.
 */
public class QiblaCompassView extends View {

	/** Heading of the device from north, and the Qibla bearing from north, in degrees. */
	float northDirection;
	float qiblaDirection;

	private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QiblaCompassView(Context context) {
		super(context);
		init();
	}

	public QiblaCompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		dialPaint.setColor(Color.rgb(245, 245, 245));
		dialPaint.setStyle(Paint.Style.FILL);
		tickPaint.setColor(Color.DKGRAY);
		tickPaint.setStrokeWidth(3);
		textPaint.setColor(Color.RED);
		textPaint.setTextAlign(Paint.Align.CENTER);
		needlePaint.setColor(Color.rgb(0, 150, 136));
		needlePaint.setStyle(Paint.Style.FILL);
	}

	public void setDirections(float north, float qibla) {
		northDirection = north;
		qiblaDirection = qibla;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.9f;
		if (r <= 0)
			return;

		canvas.save();
		// North of the dial points where the device's north is.
		canvas.rotate(-northDirection, cx, cy);
		canvas.drawCircle(cx, cy, r, dialPaint);
		for (int deg = 0; deg < 360; deg += 30) {
			canvas.save();
			canvas.rotate(deg, cx, cy);
			canvas.drawLine(cx, cy - r, cx, cy - r * (deg % 90 == 0 ? 0.8f : 0.9f), tickPaint);
			canvas.restore();
		}
		textPaint.setTextSize(r * 0.18f);
		canvas.drawText("N", cx, cy - r * 0.6f, textPaint);

		// The needle, from the centre towards the Kaaba.
		canvas.rotate(qiblaDirection, cx, cy);
		Path needle = new Path();
		needle.moveTo(cx, cy - r * 0.85f);
		needle.lineTo(cx - r * 0.08f, cy);
		needle.lineTo(cx + r * 0.08f, cy);
		needle.close();
		canvas.drawPath(needle, needlePaint);
		canvas.drawCircle(cx, cy, r * 0.06f, tickPaint);
		canvas.restore();
	}
}
