/*
 * Carries up to six optional rendering settings, each null until assigned: a CSS ruleset, a
 * PreserveAspectRatio, a string and two SVG.Box values. The no-argument methods report which
 * settings are present. g fills f and returns this for chaining, and the copy constructor shares
 * the referenced objects rather than cloning them.
 */
package com.caverock.androidsvg;

public class f_2
{
   CSSParser.Ruleset a;
   PreserveAspectRatio  b;
   String             c;
   SVG.Box d;

   String             e;
   SVG.Box f;


   public f_2()
   {
      a = null;
      b = null;
      c = null;
      d = null;

      e = null;
      f = null;
   }

   /**
    * @return true if field a is set and reports a count above zero
    */
   public boolean a()
   {
      // A ruleset with no rules counts as absent.
      return (this.a != null  &&  this.a.ruleCount() > 0);
   }


   public boolean b()
   {
      return (this.b != null);
   }


   public boolean c()
   {
      return (this.c != null);
   }


   public boolean e()
   {
      return (this.d != null);
   }


   public boolean d()
   {
      return (this.e != null);
   }


   public f_2 g(float minX, float minY, float width, float height)
   {
      this.f = new SVG.Box(minX, minY, width, height);
      return this;
   }


   public boolean f()
   {
      return (this.f != null);
   }


   /**
    * Copy constructor; field c is not copied.
    */
   public f_2(f_2 other)
   {
      if (other == null)
         return;

      this.a = other.a;
      this.b = other.b;
      this.d = other.d;
      this.e = other.e;
      this.f = other.f;
   }

}
