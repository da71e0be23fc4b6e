package com.elvano.android.framework.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON key of a bean field (default: the field name), and whether JsonUtils writes or reads it.
 * Beans map by their fields, so on a method it only documents that no property is made of it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONField {
    // An empty name, which is the default, keeps the field name as the key.
    String name() default "";

    // When false, the field is left out of written JSON. With deserialize false, the field keeps
    // its initial value when read.
    boolean serialize() default true;

    boolean deserialize() default true;
}
