/*
 * Carries AssetsHelper.isTranslucentTheme's arguments through Hugo's around advice; run unpacks
 * the class name, boxed theme id and join point from state and calls the body.
 */
package com.calbedor.framework.stub;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IsTranslucentThemeClosure extends AroundClosure {
    public IsTranslucentThemeClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(AssetsHelper.isTranslucentThemeBody((String) state[0], Conversions.intValue(state[1]), (JoinPoint) state[2]));
    }
}
