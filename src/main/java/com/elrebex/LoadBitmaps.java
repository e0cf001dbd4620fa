/*
 * Decodes the game's tile images and background from resources, scales each tile to a square and
 * keeps all of them in public static fields that other classes read directly. The constructor does
 * all the work. HomeActivity creates it after reading the display size, so the tile size follows
 * the screen width. The decode options passed in set the pixel format and turn off density
 * scaling.
 */
package com.elrebex;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class LoadBitmaps {
 
	/**
	 * Image0 to Image24 are 25 square tiles with a side of scale pixels. They come from the
	 * resources start, one to six, the d and extra variants of one to six, stop, move, flip,
	 * arrowr, arrowu and undo.
	 */
	public static Bitmap Image0;
	public static Bitmap Image1;
	public static Bitmap Image2;
	public static Bitmap Image3;
	public static Bitmap Image4;
	public static Bitmap Image5;
	public static Bitmap Image6;
	public static Bitmap Image7;
	public static Bitmap Image8;
	public static Bitmap Image9;
	public static Bitmap Image10;
	public static Bitmap Image11;
	public static Bitmap Image12;
	public static Bitmap Image13;
	public static Bitmap Image14;
	public static Bitmap Image15;
	public static Bitmap Image16;
	public static Bitmap Image17;
	public static Bitmap Image18;
	public static Bitmap Image19;
	public static Bitmap Image20;
	public static Bitmap Image21;
	public static Bitmap Image22;
	public static Bitmap Image23;
	public static Bitmap Image24;
	/**
	 * Background bitmap stretched to the full screen size.
	 */
	public static Bitmap mBackgroundImage;
	public static Bitmap levelMove;
	
	 public LoadBitmaps(final Resources res,BitmapFactory.Options opts,int wHeight,int wWidth)
	 {
	
		 // The side is (wWidth - 80) / 5 with integer division, so five tiles leave 80 pixels of
		 // width. A width of 480 gives 400 / 5 = 80 pixels, and 320 gives 48. A width of 84 or
		 // less gives a side of 0 or below, which createScaledBitmap rejects.
		 int scale = 0;
		 if(wWidth<300)
		 scale=(wWidth-80)/5;
		 else
		 scale=(wWidth-80)/5;

		// Each field first holds the full decode and is then reassigned to the scaled result, so
		// afterwards the field refers only to the scaled tile.
		Image0 = BitmapFactory.decodeResource(res, R.drawable.start ,opts); 
		Image0 = Bitmap.createScaledBitmap(Image0, scale, scale, true);
		Image1 = BitmapFactory.decodeResource(res, R.drawable.one ,opts); 
		Image1 = Bitmap.createScaledBitmap(Image1, scale, scale, true);       
		Image2 = BitmapFactory.decodeResource(res, R.drawable.two ,opts); 
		Image2 = Bitmap.createScaledBitmap(Image2, scale, scale, true);
		Image3 = BitmapFactory.decodeResource(res, R.drawable.three ,opts); 
		Image3 = Bitmap.createScaledBitmap(Image3, scale, scale, true);
		Image4 = BitmapFactory.decodeResource(res, R.drawable.four ,opts); 
		Image4 = Bitmap.createScaledBitmap(Image4, scale, scale, true);
		Image5 = BitmapFactory.decodeResource(res, R.drawable.five ,opts); 
		Image5 = Bitmap.createScaledBitmap(Image5, scale, scale, true);
		Image6 = BitmapFactory.decodeResource(res, R.drawable.six ,opts); 
		Image6 = Bitmap.createScaledBitmap(Image6, scale, scale, true);
		// Image7 to Image12 take the d variants of one to six, in the same order as Image1 to
		// Image6.
		Image7 = BitmapFactory.decodeResource(res, R.drawable.oned ,opts); 
		Image7 = Bitmap.createScaledBitmap(Image7, scale, scale, true);
		Image8 = BitmapFactory.decodeResource(res, R.drawable.twod ,opts); 
		Image8 = Bitmap.createScaledBitmap(Image8, scale, scale, true);
		Image9 = BitmapFactory.decodeResource(res, R.drawable.threed ,opts); 
		Image9 = Bitmap.createScaledBitmap(Image9, scale, scale, true);
		Image10 = BitmapFactory.decodeResource(res, R.drawable.fourd ,opts); 
		Image10 = Bitmap.createScaledBitmap(Image10, scale, scale, true);
		Image11 = BitmapFactory.decodeResource(res, R.drawable.fived ,opts); 
		Image11 = Bitmap.createScaledBitmap(Image11, scale, scale, true);
		Image12= BitmapFactory.decodeResource(res, R.drawable.sixd,opts); 
		Image12 = Bitmap.createScaledBitmap(Image12, scale, scale, true);
		Image13= BitmapFactory.decodeResource(res, R.drawable.stop,opts); 
		Image13 = Bitmap.createScaledBitmap(Image13, scale, scale, true);
		Image14 = BitmapFactory.decodeResource(res, R.drawable.move ,opts); 
		Image14 = Bitmap.createScaledBitmap(Image14, scale, scale, true);
    	Image15 = BitmapFactory.decodeResource(res, R.drawable.flip ,opts); 
		Image15 = Bitmap.createScaledBitmap(Image15, scale, scale, true);
		// Image16 to Image21 take the extra variants of one to six, again in order.
		Image16= BitmapFactory.decodeResource(res, R.drawable.oneextra ,opts); 
		Image16 = Bitmap.createScaledBitmap(Image16, scale, scale, true);
		Image17 = BitmapFactory.decodeResource(res, R.drawable.twoextra ,opts); 
		Image17 = Bitmap.createScaledBitmap(Image17, scale, scale, true);
		Image18= BitmapFactory.decodeResource(res, R.drawable.threeextra ,opts); 
		Image18 = Bitmap.createScaledBitmap(Image18, scale, scale, true);
		Image19 = BitmapFactory.decodeResource(res, R.drawable.fourextra ,opts); 
		Image19 = Bitmap.createScaledBitmap(Image19, scale, scale, true);
		Image20= BitmapFactory.decodeResource(res, R.drawable.fiveextra ,opts); 
		Image20 = Bitmap.createScaledBitmap(Image20, scale, scale, true);     
		Image21 = BitmapFactory.decodeResource(res, R.drawable.sixextra ,opts); 
		Image21 = Bitmap.createScaledBitmap(Image21, scale, scale, true);
		Image22 = BitmapFactory.decodeResource(res, R.drawable.arrowr ,opts); 
		Image22 = Bitmap.createScaledBitmap(Image22, scale, scale, true);
		Image23 = BitmapFactory.decodeResource(res, R.drawable.arrowu ,opts); 
		Image23 = Bitmap.createScaledBitmap(Image23, scale, scale, true);
		Image24 = BitmapFactory.decodeResource(res, R.drawable.undo ,opts); 
		Image24 = Bitmap.createScaledBitmap(Image24, scale, scale, true);
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.background ,opts); 
		// The background is scaled to wWidth by wHeight in both axes, so its aspect ratio changes
		// to match the screen, unlike the square tiles.
		mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, wWidth, wHeight, true);
		
	 }
}
