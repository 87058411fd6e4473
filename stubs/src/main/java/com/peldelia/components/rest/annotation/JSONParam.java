/* Stand-in for the REST component's annotation: the parameter takes the named field of the request body (see standin.JSONParamFeature). */
package com.peldelia.components.rest.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface JSONParam {

    String value();
}
