/*
 * Holds fourteen shared nineoldandroids Property objects, one each for alpha, pivotX/Y,
 * translationX/Y, rotation, rotationX/Y, scaleX/Y, scrollX/Y, x and y. Each is built once, when
 * the class loads, from its own Property class and given the matching string name, so callers can
 * reuse these static instances instead of creating new ones.
 */
package unnamed;

import com.nineoldandroids.util.Property;

final class AnimProperties {
   static Property alphaProperty = new AlphaProperty("alpha");
   static Property pivotXProperty = new PivotXProperty("pivotX");
   static Property pivotYProperty = new PivotYProperty("pivotY");
   static Property translationXProperty = new TranslationXProperty("translationX");
   static Property translationYProperty = new TranslationYProperty("translationY");
   static Property rotationProperty = new RotationProperty("rotation");
   static Property rotationXProperty = new RotationXProperty("rotationX");
   static Property rotationYProperty = new RotationYProperty("rotationY");
   static Property scaleXProperty = new ScaleXProperty("scaleX");
   static Property scaleYProperty = new ScaleYProperty("scaleY");
   static Property scrollXProperty = new ScrollXProperty("scrollX");
   static Property scrollYProperty = new ScrollYProperty("scrollY");
   static Property xProperty = new XProperty("x");
   static Property yProperty = new YProperty("y");
}
