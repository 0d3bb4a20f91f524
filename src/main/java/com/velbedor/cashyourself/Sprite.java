/*
 * Animates one falling bitmap: each onDraw moves it by its speeds, freezes it once it leaves the
 * area, then fades it until outOfView tells the caller it is done.
 */
package com.velbedor.cashyourself;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class Sprite {

	private Bitmap bmp;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int bmpWidth, height, bmpHeight;
	public int xSpeed;
	public int ySpeed;
	public boolean outOfView = false;
	private Random rnd = new Random();
	private int trans = 255;

	public Sprite(int _width, int _height, Bitmap bmp, float density) {
		this.width = _width;
		this.height = _height;
		this.bmp = bmp;
		bmpWidth = bmp.getWidth();
		bmpHeight = bmp.getHeight();
		x = rnd.nextInt(_width);
		y = -bmpHeight;
		// xSpeed is an even value from -8 to 6; ySpeed is 0 to 4 plus a fifth of the bitmap
		// height, e.g. 10 to 14 for a 50 pixel bitmap.
		this.xSpeed = 2 * (rnd.nextInt(8) - 4);// Random
		this.ySpeed = (rnd.nextInt(5) + (bmpHeight / 5));
	}

	private void bounceOff() {
		if (this.y > (this.height - this.bmpHeight) ||
				this.x < (0 - this.bmpWidth) || this.x > (width + this.bmpWidth)) {
			this.xSpeed = 0;
			this.ySpeed = 0;
		}
		// Each frozen frame drops alpha by 12, so from 255 it takes 20 faded frames to reach 15
		// and set the flag.
		if (trans <= 24) {
			this.outOfView = true;
		}
	}

	public void onDraw(Canvas canvas) {
		this.y += this.ySpeed;
		this.x += this.xSpeed;
		bounceOff();
		if (this.xSpeed == 0 && this.ySpeed == 0) {
			trans -= 12;
			Paint p = new Paint();
			p.setAlpha(trans);
			canvas.drawBitmap(bmp, x, y, p);
		} else {
			canvas.drawBitmap(bmp, x, y, null);
		}
	}
}
