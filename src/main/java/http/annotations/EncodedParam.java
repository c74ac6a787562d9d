/*
 * Parameter annotation kept at runtime, pairing a required value string with an encoded flag that
 * defaults to false when omitted.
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
public @interface EncodedParam {
  String value();

  boolean encoded() default false;
}
