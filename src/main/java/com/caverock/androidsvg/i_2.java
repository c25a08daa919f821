/*
 * Declares lookups by file name that return a Bitmap, a boolean and a String, plus a Typeface
 * lookup by family, weight and style; none of them ever returns a value.
 */
package com.caverock.androidsvg;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Every method of this class throws a NullPointerException.
 */
public class i_2
{

   public Bitmap d(String filename)
   {
      throw null;
   }

   public boolean a(String filename)
   {
      throw null;
   }


   public String b(String filename)
   {
      throw null;
   }


   public Typeface c(String fontFamily, int fontWeight, String fontStyle)
   {
      throw null;
   }


}
