package unnamed;

/**
 * Static property holders created once, when the class loads. Each is built with its property name
 * as a string, for example "scaleX" for ScaleXProperty.
 */
final class AnimProperties {
   static ChatHelper alphaProperty = new AlphaProperty("alpha");
   static ChatHelper pivotXProperty = new PivotXProperty("pivotX");
   static ChatHelper pivotYProperty = new PivotYProperty("pivotY");
   static ChatHelper translationXProperty = new TranslationXProperty("translationX");
   static ChatHelper translationYProperty = new TranslationYProperty("translationY");
   static ChatHelper rotationProperty = new RotationProperty("rotation");
   static ChatHelper rotationXProperty = new RotationXProperty("rotationX");
   static ChatHelper rotationYProperty = new RotationYProperty("rotationY");
   static ChatHelper scaleXProperty = new ScaleXProperty("scaleX");
   static ChatHelper scaleYProperty = new ScaleYProperty("scaleY");
   static ChatHelper scrollXProperty = new ScrollXProperty("scrollX");
   static ChatHelper scrollYProperty = new ScrollYProperty("scrollY");
   static ChatHelper xProperty = new XProperty("x");
   static ChatHelper yProperty = new YProperty("y");
}
