/*
 * Parameter annotation kept at runtime, requiring a value string and carrying an encoding string
 * that defaults to "binary" when not given.
 */
package http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface NamedBinaryParam {
  String value();

  String encoding() default "binary";
}
